package co.lorvitix;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.Marker;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

	/* the start: the pins near the location stand on the map, nearest first; the README's start command prints them */
	@Test
	public void start() throws Exception {
		MapActivity activity = Host.startMap();
		List<Marker> markers = Host.markers(activity);
		for (Marker marker : markers) {
			System.out.println("Pin on the map: " + marker.getTitle() + " - " + marker.getSnippet());
		}
		assertEquals("Green Leaf Store", markers.get(0).getTitle());
		assertEquals(3, markers.size());
	}
}
