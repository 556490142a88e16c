/*
 * Reads an image file with ImageIO and caches its width, height and packed ARGB pixels. Lookups
 * take coordinates where 0 to 1 spans the image. getData reads the cached array, and getPixelData
 * reads the image and splits the color into red, green and blue.
 */
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class Texture {
	private int w;
	private int h;
	private int[] pixels;
	private BufferedImage image;
	
	public Texture(String fileName) {
		loadTexture(fileName);
	}
	
	public void loadTexture(String fileName) {
		File f = new File(fileName);
		try {
			image = ImageIO.read(f);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If reading fails, image stays null and this line throws.
		w = image.getWidth(null);
		h = image.getHeight(null);
		pixels = image.getRGB(0, 0, w, h, null, 0, w);
		image.flush();
	}
	
	public int[] getPixelData(float x, float y) throws IndexOutOfBoundsException {
		int[] temp = new int[3];
		// With w = 256, x = 0.5 gives column 128, and x = 1.0 gives 256, which is clamped to 255.
		// Negative values are not clamped.
		int i = (int) (x * w);
		int j = (int) (y * h);
		if(i >= w) {
			i = w-1;
		}
		if(j >= h) {
			j = h-1;
		}
		int color = image.getRGB(i, j);
		temp[2] = color&0x000000ff;
		temp[1] = (color&0x0000ff00) >> 8;
		temp[0] = (color&0x00ff0000) >> 16;
		return temp;
	}
	
	//Get data returns the integer of the pixel
	public int getData(float x, float y) {
		int i = (int) (x * w);
		int j = (int) (y * h);
		if(i >= w) {
			i = w-1;
		}
		if(j >= h) {
			j = h-1;
		}
		return pixels[j*w+i];
	}
	public int getW() {
		return w;
	}
	public void setW(int w) {
		this.w = w;
	}
	public int getH() {
		return h;
	}
	public void setH(int h) {
		this.h = h;
	}
	
	
}
