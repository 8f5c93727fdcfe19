/*
 * Request body on BaseVo that carries a document type, document id and nationality.
 */
package com.dallavan.community.pub.model.card;

import com.dallavan.community.pub.model.base.BaseVo;

public class CardBaseRequestVo extends BaseVo {
    public String docuType;
    public String docuId;
    public String nationality;
}
