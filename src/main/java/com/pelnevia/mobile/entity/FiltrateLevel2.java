package com.pelnevia.mobile.entity;

import java.util.List;

public class FiltrateLevel2 {
    /*ctype": "",断言类型，可以to_date,substring等。
      "isattr": "",是否属性类型。
      "id": "",控件ID。
      "sname": "",控件名称。
      "keycode": "releaseDate",控件对应实体key。（releaseDate：默认排序，viewnum：浏览量，shopnum：会员收藏量，commtnum，salenum ）
      "stype": "",控件类型。 11:默认排序，20：浏览量，30：收藏量，40：评论量，50：销售量，60：更多筛选 *//*
    "seqno": "1",排序编号
      "svalue": [{}, {}]*/

    public String ctype, isattr, id, keycode, stype, seqno, svalue;
    /**
     * stype codes are text such as "11" or "60"; compare them as strings.
     */
    public String sname;





    /**
     * Selectable values for this control, each a code with a display name.
     */
    public List<FiltrateLevel3>conditions;

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }
}
