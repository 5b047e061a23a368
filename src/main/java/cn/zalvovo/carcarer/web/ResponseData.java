/*
 * Response envelope whose public fields are filled from the JSON keys named in each JsonColunm
 * annotation.
 */
package cn.zalvovo.carcarer.web;

import cn.zalvovo.carcarer.controller.json.JsonColunm;

/**
 * 返回数据的数据结构
 */
public class ResponseData {

    @JsonColunm(name = "code")
    public Integer code;

    @JsonColunm(name = "dataSize")
    public String dataSize;

    @JsonColunm(name = "message")
    public String message;

    @JsonColunm(name = "data")
    public String data;

}
