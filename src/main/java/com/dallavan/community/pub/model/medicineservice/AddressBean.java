/*
 * Extends BaseVo and declares no members, so it carries only what BaseVo defines.
 */
package com.dallavan.community.pub.model.medicineservice;

import com.dallavan.community.pub.model.base.BaseVo;

public class AddressBean extends BaseVo {
}
