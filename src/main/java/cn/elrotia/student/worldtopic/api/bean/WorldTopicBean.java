package cn.elrotia.student.worldtopic.api.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One world-topic type: its id names the topic whose articles a tab lists, its name is the tab
 * title from the server.
 */
public class WorldTopicBean {
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "name")
    public String name;
}
