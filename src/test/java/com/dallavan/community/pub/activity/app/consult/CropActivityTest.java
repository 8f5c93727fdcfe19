package com.dallavan.community.pub.activity.app.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.support.FakeMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The crop result: CropActivity hands back result code 4 and, under "ImaPath", a saved square cut
 * of the picture it was given (real pixels, so the saved file is decoded as the caller would).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

	@Test
	public void confirmSavesASquareCutAndReturnsItsPathWithCode4() throws Exception {
		String picture = FakeMediaStore.addImage(RuntimeEnvironment.getApplication(), "wide.png", 300, 200);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).putExtra("ImaPath", picture);
		CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();

		crop.findViewById(R.id.confirm).performClick();

		assertTrue(crop.isFinishing());
		assertEquals(4, shadowOf(crop).getResultCode());
		String path = shadowOf(crop).getResultIntent().getStringExtra("ImaPath");
		assertTrue(path.endsWith("/alidao/croppic.jpg"));
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(new File(path).getPath(), size);
		assertTrue(size.outWidth > 0);
		assertEquals(size.outWidth, size.outHeight);
	}
}
