package com.dorlaza.wecats.login.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.adapter.BaseGroupAdapter;
import com.dorlaza.wecats.login.bean.CountryItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 国家标签的adapter，选中的标签显示为红色
 */
public class CountryTagAdapter extends BaseGroupAdapter<CountryItem> {
    private Set<Integer> selectedIndex;

    public CountryTagAdapter(Context context, List<CountryItem> list, Set<Integer> selectedIndex) {
        super(context, (ArrayList<CountryItem>) list);
        this.selectedIndex = selectedIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tagview, parent, false);
        }
        Button tagBtn = (Button) convertView.findViewById(R.id.tag_btn);
        tagBtn.setText(getItem(position).getCountryName());
        if (selectedIndex.contains(position)) {
            tagBtn.setBackgroundResource(R.drawable.tag_view_red);
            tagBtn.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            tagBtn.setBackgroundResource(R.drawable.tag_view);
            tagBtn.setTextColor(context.getResources().getColor(R.color.black));
        }
        return convertView;
    }
}
