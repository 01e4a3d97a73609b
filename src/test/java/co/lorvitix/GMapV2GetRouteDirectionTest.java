/*
 * Checks GMapV2GetRouteDirection's parsing against a hand-built directions document, with no
 * network involved. The location helper writes a named element with lat and lng children, the
 * shape the class's location reader expects.
 */
package co.lorvitix;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

public class GMapV2GetRouteDirectionTest {

	private static String location(String name, double lat, double lng) {
		return "<" + name + "><lat>" + lat + "</lat><lng>" + lng + "</lng></" + name + ">";
	}

	/* a route of two steps: its points run from the first start through each step's end; its distance is the leg's */
	@Test
	public void pointsAndDistanceOfARouteOfSteps() throws Exception {
		String xml = "<DirectionsResponse><route><leg>"
				+ "<step>" + location("start_location", 1, 2) + location("end_location", 3, 4)
				+ "<distance><value>100</value></distance></step>"
				+ "<step>" + location("start_location", 3, 4) + location("end_location", 5, 6)
				+ "<distance><value>250</value></distance></step>"
				+ "<distance><value>350</value></distance></leg></route></DirectionsResponse>";
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		GMapV2GetRouteDirection direction = new GMapV2GetRouteDirection();
		List<LatLng> points = direction.getDirection(doc);
		// Two steps give three points: the first start (1, 2), then the ends (3, 4) and (5, 6).
		assertEquals(3, points.size());
		assertEquals(1, points.get(0).latitude, 0);
		assertEquals(4, points.get(1).longitude, 0);
		assertEquals(5, points.get(2).latitude, 0);
		// 350 is the leg's distance, the last distance element in document order, not the steps'
		// 100 or 250.
		assertEquals(350, direction.getDistanceValue(doc));
	}
}
