package com.pelnevia.mobile.entity;

public class ClassifyLeve2 {

/*btype": "creditcat",业务类型创建时使用
     "isUser": null,是否使用
     "seqno": "30",排序
     "level": "2",层级
     "code": "6e1b44f1d32642f1ab8f3857bf7103790",编码
     "name": "12",分类类型
     "viewpic": null,图标路径相对路径
     "pcode": "",父节点code
*/
    public String btype,isUser,seqno,level,code,name,viewpic;


    public String pcode;

    public String viewpicView;

    /**
     * Not in the response sample above; starts false on every new instance.
     */
    public boolean iscolor=false;

    public boolean isIscolor() {
        return iscolor;
    }

    public void setIscolor(boolean iscolor) {
        this.iscolor = iscolor;
    }

}
