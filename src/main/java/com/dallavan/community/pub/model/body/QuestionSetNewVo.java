/*
 * Serializable list of QuestionNewVo, which QuestionSetVo.mapping converts into QuestionVo
 * objects.
 */
package com.dallavan.community.pub.model.body;

import java.io.Serializable;
import java.util.List;

public class QuestionSetNewVo implements Serializable {
    public List<QuestionNewVo> questions;
}
