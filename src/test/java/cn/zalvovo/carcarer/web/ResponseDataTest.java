/*
 * Checks that a server envelope parsed by JsonUtil keeps code and dataSize as plain fields, while
 * its raw data array is decoded afterwards with Gson into the type an ObtainListener declares,
 * here a list whose entries each hold a listQueryBrhOrder list of orders.
 */
package cn.zalvovo.carcarer.web;

import static org.junit.Assert.*;

import android.content.Context;

import cn.zalvovo.carcarer.controller.json.JsonUtil;
import cn.zalvovo.carcarer.entity.listQueryBrhOrder;

import com.google.gson.Gson;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseDataTest {

  @Test
  public void dataListIsDecodedIntoTheListenerType() throws Exception {
    ResponseData response = JsonUtil.fromJson("{\"code\":0,\"message\":\"ok\",\"dataSize\":\"1\","
        + "\"data\":[{\"listQueryBrhOrder\":[{\"orderId\":\"7\",\"violationPrice\":15000,\"grabTimes\":1}]}]}",
        ResponseData.class);
    assertEquals(0, response.code.intValue());
    assertEquals("1", response.dataSize);
    // An anonymous subclass, so listener.type is expected to carry List<listQueryBrhOrder>; the
    // callbacks stay empty because only the type is used.
    ObtainListener<List<listQueryBrhOrder>> listener = new ObtainListener<List<listQueryBrhOrder>>() {
      public void onSucceed(Context c, List<listQueryBrhOrder> r) {}
      public void onError(Context c, ResultCode e) {}
      public void onFinished(Context c, ResultCode e) {}
    };
    List<listQueryBrhOrder> result = new Gson().fromJson(response.data, listener.type);
    assertEquals("7", result.get(0).getListQueryBrhOrder().get(0).getOrderId());
    // violationPrice arrives as the JSON number 15000 and is read back as a long.
    assertEquals(15000L, result.get(0).getListQueryBrhOrder().get(0).getViolationPrice());
    assertEquals(1, result.get(0).getListQueryBrhOrder().get(0).getGrabTimes());
  }
}
