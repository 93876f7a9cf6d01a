/*
 * Holds the ClassListLevel3 attribute entries together with the sort type and its direction value.
 */
package com.pelnevia.mobile.entity;

import java.util.List;

public class ClassListLevel2 {
    public List<ClassListLevel3>datas;
    public  String type,value;
}
