/*
 * Runs CropActivity under Robolectric on a 300×200 PNG that FakeMediaStore writes, passing its
 * path in the "ImaPath" extra. The test first checks the square cut the crop view would produce,
 * then presses confirm. The activity must finish with result code 4, and the returned "ImaPath"
 * must name a non-empty croppic.jpg.
 */
package com.dallavan.community.pub.activity.app.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.support.FakeMediaStore;
import com.dallavan.community.pub.view.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The crop result: CropActivity cuts a square (its 10:10 frame) out of the picture it was given,
 * saves it and hands back result code 4 with the saved file under "ImaPath".
 */
@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

	@Test
	public void confirmSavesASquareCutAndReturnsItsPathWithCode4() throws Exception {
		String picture = FakeMediaStore.writePng(RuntimeEnvironment.getApplication(), "wide.png", 300, 200);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).putExtra("ImaPath", picture);
		CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
		Bitmap cut = ((CropImageView) crop.findViewById(R.id.cropImage)).getCroppedImage();
		assertEquals(cut.getWidth(), cut.getHeight());
		// A square cut cannot be wider than the picture's shorter side, so its side must fall
		// between 1 and the 200 pixel height.
		assertTrue(cut.getHeight() > 0 && cut.getHeight() <= 200);

		crop.findViewById(R.id.confirm).performClick();

		// No wait comes before this check, so the save, the result and the finish must all happen
		// inside the confirm click handler.
		assertTrue(crop.isFinishing());
		assertEquals(4, shadowOf(crop).getResultCode());
		File saved = new File(shadowOf(crop).getResultIntent().getStringExtra("ImaPath"));
		assertEquals("croppic.jpg", saved.getName());
		assertTrue(saved.length() > 0);
	}
}
