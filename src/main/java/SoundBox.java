/**
 * Every method here has an empty body, so calls do nothing.
 */
public class SoundBox {

	public SoundBox() {
	
	}
	public void init() {
	}
	
	public void loadSoundFiles(String fileName) {
	}
	
	public void playSound() {
	}
}
