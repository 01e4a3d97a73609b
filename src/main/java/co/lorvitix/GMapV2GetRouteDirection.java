/*
 * Fetches a route between two points as an XML directions document and reads its points and
 * distance. getDocument builds the query from both coordinates and the given mode, with metric
 * units, parses the reply with DOM, and returns null on any failure. getDirection and
 * getDistanceValue then read that document through the private location and text helpers. Each
 * helper takes the first matching descendant element.
 */
package co.lorvitix;

import com.google.android.gms.maps.model.LatLng;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GMapV2GetRouteDirection {

	/* fetches the directions from start to end as an XML document, null when that fails */
	public Document getDocument(LatLng start, LatLng end, String mode) {
		String url = "http://maps.googleapis.com/maps/api/directions/xml?origin="
				+ start.latitude + "," + start.longitude + "&destination="
				+ end.latitude + "," + end.longitude
				+ "&sensor=false&units=metric&mode=" + mode;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(new HttpGet(url));
			InputStream in = response.getEntity().getContent();
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/* the route's points: where the first step starts, then where each step ends */
	public ArrayList<LatLng> getDirection(Document doc) {
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		NodeList steps = doc.getElementsByTagName("step");
		for (int i = 0; i < steps.getLength(); i++) {
			Element step = (Element) steps.item(i);
			// Steps chain end to start, so only the first step's start is added. A route of n
			// steps gives n + 1 points, and one with no steps gives an empty list.
			if (i == 0) {
				points.add(location(step, "start_location"));
			}
			points.add(location(step, "end_location"));
		}
		return points;
	}

	/* the route's distance in metres: the leg's, which follows its steps' */
	public int getDistanceValue(Document doc) {
		NodeList distances = doc.getElementsByTagName("distance");
		// getElementsByTagName lists elements in document order, and the leg's own distance closes
		// after its steps' distances, so the last one is the leg's. For steps of 100 and 250
		// inside a leg of 350, this returns 350.
		Element leg = (Element) distances.item(distances.getLength() - 1);
		return Integer.parseInt(text(leg, "value"));
	}

	private LatLng location(Element step, String name) {
		Element location = (Element) step.getElementsByTagName(name).item(0);
		return new LatLng(Double.parseDouble(text(location, "lat")),
				Double.parseDouble(text(location, "lng")));
	}

	private String text(Element element, String name) {
		return element.getElementsByTagName(name).item(0).getTextContent();
	}
}
