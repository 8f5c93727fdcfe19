/*
 * Serializable question in the newer shape, holding its options as an inner OptionVo list.
 * QuestionSetVo.mapping copies plsx, wtxh, wtmc and four option fields, and leaves sex, wtlx and
 * inverseScore behind.
 */
package com.dallavan.community.pub.model.body;

import java.io.Serializable;
import java.util.List;

public class QuestionNewVo implements Serializable{
    public int sex;//是否分性别答题。1男2女
    public int plsx;//排列顺序
    public int wtxh;//文体序号
    public  int wtlx;//文体类型，0男，1女，2通用
    public  String wtmc;//问题名称

    public List<OptionVo> options;

    public class OptionVo implements Serializable{
        public int optionId;
        public String optionNr;
        public int optionOrder;
        public int score;
        public int inverseScore;
    }
}
