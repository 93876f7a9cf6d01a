/*
 * Drops the local user.db database when a server response has code -100. Text that is not JSON or
 * has no integer code is printed and ignored, and a failed drop is printed too.
 */
package com.pelnevia.mobile.util;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenUtil {

    public static void loseToken(Context context,String result){
        try {
            JSONObject object=new JSONObject(result);
            if(object.getInt("code")==-100){
                DbUtils db = DbUtils.create(context, "user.db");
                try {
                    db.dropDb();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
