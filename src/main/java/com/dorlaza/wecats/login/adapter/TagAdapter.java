/*
 * Binds each list item to a tag button whose text comes from the subclass's getTagText. It colours
 * the button by whether the item's position is in a set of selected positions. getView is the only
 * place that set is read, so changes to it show only when the views are drawn again.
 */
package com.dorlaza.wecats.login.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.adapter.BaseGroupAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 标签的adapter：每项一个标签按钮(R.layout.tagview)，选中的标签显示为红色。
 * 列表和选中的位置都是调用者的，不复制，调用者改动后 refresh 即可显示。
 */
public abstract class TagAdapter<T> extends BaseGroupAdapter<T> {
    /**
     * Holds positions, not items. With the two-argument constructor the set stays empty, so no tag
     * is shown as selected. If null is passed to the three-argument constructor, getView throws a
     * NullPointerException.
     */
    private Set<Integer> selectedIndex = new HashSet<Integer>();

    public TagAdapter(Context context, List<T> list) {
        // The list must really be an ArrayList, or this cast throws ClassCastException.
        super(context, (ArrayList<T>) list);
    }

    public TagAdapter(Context context, List<T> list, Set<Integer> selectedIndex) {
        super(context, (ArrayList<T>) list);
        this.selectedIndex = selectedIndex;
    }

    /**
     * 标签上显示的文字
     */
    protected abstract String getTagText(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when there is no view to reuse. attachToRoot is false because the list
            // view adds the row itself.
            convertView = inflater.inflate(R.layout.tagview, parent, false);
        }
        Button tagBtn = (Button) convertView.findViewById(R.id.tag_btn);
        tagBtn.setText(getTagText(getItem(position)));
        // Both branches set the background and the text colour because a recycled convertView
        // still has the look of the position it showed before.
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
