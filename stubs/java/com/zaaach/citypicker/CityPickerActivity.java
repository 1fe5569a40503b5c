// Stand-in for the city picker library's CityPickerActivity: lists cities and hands back the one tapped.
package com.zaaach.citypicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class CityPickerActivity extends Activity {
    /** The callers listen for this broadcast and read the city name from the "data" extra. */
    private static final String ACTION_PICKED = "jason.broadcast.action";
    private static final String KEY_PICKED_CITY = "picked_city";

    /**
     * A fixed list of forty names stands in for the library's full city list with its letter
     * index, search and location.
     */
    private static final String[] CITIES = {
            "北京", "上海", "天津", "重庆", "广州", "深圳", "杭州", "南京", "苏州", "武汉",
            "成都", "西安", "长沙", "郑州", "合肥", "福州", "厦门", "济南", "青岛", "沈阳",
            "哈尔滨", "长春", "石家庄", "太原", "昆明", "贵阳", "南宁", "海口", "兰州", "南昌",
            "九江", "景德镇", "上饶", "鹰潭", "赣州", "宜春", "吉安", "抚州", "萍乡", "新余"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择城市");
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, CITIES));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(CITIES[position]);
            }
        });
        setContentView(listView);
    }

    private void pick(String city) {
        Intent broadcast = new Intent(ACTION_PICKED);
        broadcast.putExtra("data", city);
        broadcast.setPackage(getPackageName());
        sendBroadcast(broadcast);
        setResult(RESULT_OK, new Intent().putExtra(KEY_PICKED_CITY, city));
        finish();
    }
}
