/*
 * Singleton that holds province names and each province's cities. init fills it once from the
 * city.txt asset, and callers read it through public fields, which stay null until init runs.
 */
package cn.zalvovo.carcarer.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 省市数据, 读自 assets/city.txt (每行 "省:市,市")
 */
public class AddressController {

    private static final AddressController sInstance = new AddressController();

    public String[] provinceDatas;
    public Map<String, String[]> citisDatasMap;
    public String currentProviceName;

    public static AddressController getInstance() {
        return sInstance;
    }

    /** 由 Application 调用一次 */
    public static void init(Context context) {
        List<String> provinces = new ArrayList<String>();
        Map<String, String[]> cities = new HashMap<String, String[]>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open("city.txt"), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split(":");
                // Lines without exactly one colon are skipped. "A:B,C" adds province A with cities
                // B and C. A repeated province appears twice in the list, while the map keeps its
                // last city list.
                if (parts.length == 2) {
                    provinces.add(parts[0]);
                    cities.put(parts[0], parts[1].split(","));
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        sInstance.provinceDatas = provinces.toArray(new String[provinces.size()]);
        sInstance.citisDatasMap = cities;
        sInstance.currentProviceName = provinces.isEmpty() ? null : provinces.get(0);
    }
}
