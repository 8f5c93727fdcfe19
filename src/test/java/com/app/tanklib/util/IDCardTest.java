/*
 * Checks IDCard on 18-digit numbers: validation returns empty text on a pass and a message on a
 * failure, and a valid number yields sex and birth date.
 */
package com.app.tanklib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class IDCardTest {

	@Test
	public void validNumberPassesAndGivesSexAndBirthDay() {
		assertEquals("", IDCard.IDCardValidate("110105199003071239"));
		assertEquals("男", IDCard.getSex("110105199003071239"));
		assertEquals("1990-03-07", IDCard.getBirthDay("110105199003071239"));
	}

	@Test
	public void badCheckDigitIsRefused() {
		// Differs from the valid number only in its last digit.
		assertFalse(IDCard.IDCardValidate("110105199003071238").isEmpty());
	}

	@Test
	public void badLengthIsRefused() {
		assertFalse(IDCard.IDCardValidate("11010519900307123").isEmpty());
	}
}
