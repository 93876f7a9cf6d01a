/*
 * One page of MessageLevel3 messages, with page number, size and total all held as strings.
 */
package com.pelnevia.mobile.entity;

import java.util.List;

public class MessageLevel2 {
/*
 * "pageNo": 1,
"pageSize": 5,
"totalCount": 4,
"datas": [ {

    }
 * */
    public String pageNo,pageSize,totalCount;
    public List<MessageLevel3>datas;
}
