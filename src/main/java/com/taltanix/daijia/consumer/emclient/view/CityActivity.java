/*
 * Lets the user pick a city by tapping a row of a fixed list or by typing a name and confirming.
 * Both paths end in returnCity, which sets a RESULT_OK result with extra city and closes the
 * screen.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;

/**
 * Picks a city from a short list or as typed; returns it as city.
 */
public class CityActivity extends BaseActivity {

    /**
     * The adapter shows the rows in this array's order, so onItemClick can index the array by
     * position directly.
     */
    private static final String[] CITIES = {"北京市", "上海市", "广州市", "深圳市", "天津市", "重庆市",
            "杭州市", "南京市", "武汉市", "成都市", "西安市", "南宁市"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        final EditText editCity = (EditText) findViewById(R.id.edit_city);
        ListView list = (ListView) findViewById(R.id.city_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, CITIES));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                returnCity(CITIES[position]);
            }
        });
        findViewById(R.id.city_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String city = editCity.getText().toString().trim();
                // A blank typed name only shows a prompt; nothing is returned and the screen stays
                // open.
                if (StringUtils.isBlank(city)) {
                    showMessage(CityActivity.this, "请输入城市名称");
                } else {
                    returnCity(city);
                }
            }
        });
    }

    /**
     * Both pick paths share this method, so each answers under the same extra key. setResult comes
     * before finish so that the caller receives the result.
     */
    private void returnCity(String city) {
        Intent data = new Intent();
        data.putExtra("city", city);
        setResult(RESULT_OK, data);
        finish();
    }
}
