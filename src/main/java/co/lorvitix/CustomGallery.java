/*
 * Holds a selection flag and a storage path for one gallery item.
 */
package co.lorvitix;

public class CustomGallery {
	
	public boolean isSeleted = false;
	public String sdcardPath;
	
	
}
