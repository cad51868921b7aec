/*
 * Checks the request-building helpers of ServiciosBaseVideos, using an instance made with
 * Locale.ROOT. restQueryString writes name={name} placeholders and collects the matching values.
 * postMultiValueParams builds the form parameters. Both helpers drop a parameter whose value is
 * null, and the last test checks that both API URLs use https.
 */
package com.landetia.pulserasdegomitas.servicios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiciosBaseVideosTest {

	private final ServiciosBaseVideos servicio = new ServiciosBaseVideos(Locale.ROOT);

	@Test
	public void aNullValueLeavesItsParameterOutOfTheQuery() {
		List<Object> sendValues = new ArrayList<Object>();
		String query = servicio.restQueryString(new String[] { "s", "q", "fc" }, new Object[] { "a", null, "b" }, sendValues);
		// Names and values pair by index. "q" has a null value, so it is missing from both the
		// query and sendValues, which keeps placeholders and values aligned.
		assertEquals("s={s}&fc={fc}", query);
		assertEquals(Arrays.<Object>asList("a", "b"), sendValues);
	}

	@Test
	public void postParametersNeedAValueForEachName() {
		// With fewer values than names, the method gives null rather than a partial map.
		assertNull(servicio.postMultiValueParams(new String[] { "s", "fc" }, new Object[] { "a" }));
		assertEquals("a null value leaves its parameter out", "{s=[a]}", servicio.postMultiValueParams(new String[] { "s", "fc" }, new Object[] { "a", null }).toString());
		assertEquals("[b]", servicio.postMultiValueParams(new String[] { "s", "fc" }, new Object[] { "a", "b" }).get("fc").toString());
	}

	@Test
	public void userDataGoesToTheApiOverTls() {
		assertTrue(ServiciosBaseVideos.API_URL.startsWith("https://"));
		assertTrue(ServiciosBaseVideos.API_URL_POST.startsWith("https://"));
	}
}
