/*
 * Carries request parameters as public String and Integer fields that callers fill in and then
 * turn into a parameter map.
 */
package cn.zalvovo.carcarer.web;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数; toMap() 只给出已赋值(非null)的字段
 */
public class RequestData implements Serializable {

    public String brhAccountName;
    public String brhAddress;
    public String brhCardNo;
    public String brhCertNo;
    public String brhCity;
    public String brhCode;
    public String brhContract;
    public String brhLoginName;
    public String brhMobile;
    public String brhName;
    public String brhNewPassWord;
    public String brhPassWord;
    public String brhSeqNo;
    public String brhType;
    public String filePath;
    public String settlementBank;
    public String smsMobile;
    public String orderId;
    public String itemId;

    public Integer finish_status;
    public Integer grabOrderAmt;
    public Integer orderStatus;
    public Integer pageNumber;
    public Integer pageSize;
    public Integer smsType;

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        // getFields() lists every public field, inherited ones included, and each field's name
        // becomes its key as written, e.g. finish_status.
        for (Field field : getClass().getFields()) {
            try {
                Object value = field.get(this);
                if (value != null) {
                    // Values go in as their toString(), so pageSize 20 maps to the text 20.
                    map.put(field.getName(), value.toString());
                }
            } catch (IllegalAccessException e) {
                // A field that cannot be read is logged and left out of the map.
                e.printStackTrace();
            }
        }
        return map;
    }
}
