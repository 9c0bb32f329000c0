/*
 * Bundles eight TextView, two ImageView and two LinearLayout slots as public fields with no logic,
 * so a caller can look views up once and read them back later.
 */
package com.bridatix.commonlibrary.commonsInfo;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表适配器共用的控件持有者
 */
public class ViewHolder {
    public TextView tv1;
    public TextView tv2;
    public TextView tv3;
    public TextView tv4;
    public TextView tv5;
    public TextView tv6;
    public TextView tv7;
    public TextView tv8;
    public ImageView iv1;
    public ImageView iv2;
    public LinearLayout ll1;
    public LinearLayout ll2;
}
