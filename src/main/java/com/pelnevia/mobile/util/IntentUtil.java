/*
 * Starts activities by explicit Intent. Some overloads pass one value under MAPKEY (a String id,
 * an int, or a HashMap in a Bundle) and one also adds a second String under STRINGKEY. One
 * overload starts the activity for a result.
 */
package com.pelnevia.mobile.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class IntentUtil {
  /**
   * MAPKEY holds a different type depending on the overload, so the receiving activity must read
   * it with the matching getter, such as getStringExtra or getSerializableExtra.
   */
  public static final String MAPKEY = "mapkey";
  public static final String STRINGKEY = "stringkey";
  public static final int FEEDBACK = 0;
  public static final int SIGNATURE = 1;


  public static void jump(Context mContext, Class<? extends Activity> target) {
    Intent in = new Intent(mContext, target);
    mContext.startActivity(in);
  }

  public static void jump(Context mContext, Class<? extends Activity> target, String id) {
    Intent in = new Intent(mContext, target);
    in.putExtra(MAPKEY, id);
    mContext.startActivity(in);
  }

  public static void jump(Activity mContext, Class<? extends Activity> target, int type) {
    Intent in = new Intent(mContext, target);
    in.putExtra(MAPKEY, type);
    mContext.startActivity(in);
  }

  public static void jump(Activity mContext, Class<? extends Activity> target, String id,
      int requestCode) {
    Intent in = new Intent(mContext, target);
    in.putExtra(MAPKEY, id);
    // The result arrives in mContext's onActivityResult with this requestCode.
    mContext.startActivityForResult(in, requestCode);
  }


  public static void jump(Context mContext, Class<? extends Activity> target, String id,
      String imageUrl) {
    Intent in = new Intent(mContext, target);
    in.putExtra(MAPKEY, id);
    in.putExtra(STRINGKEY, imageUrl);
    mContext.startActivity(in);
  }

  @SuppressWarnings("rawtypes")
  public static void jump(Context mContext, Class<? extends Activity> target, Map map) {
    Intent in = new Intent(mContext, target);
    Bundle b = new Bundle();
    // The cast requires map to be a HashMap instance; any other Map type throws ClassCastException
    // here.
    b.putSerializable(MAPKEY, (HashMap) map);
    in.putExtras(b);
    mContext.startActivity(in);
  }



}
