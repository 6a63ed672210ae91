/*
 * Stand-in for ZBar's Android binding: scanImage hands the grey plane of the frame to ZXing's
 * core, which finds and decodes the codes in it.
 */
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.EnumMap;
import java.util.Map;

public class ImageScanner {
	private SymbolSet results = new SymbolSet();

	/**
	 * ZXing picks its own scan density, so the density settings are taken and not used.
	 */
	public void setConfig(int symbology, int config, int value) {
	}

	/**
	 * @return how many codes the frame holds
	 */
	public int scanImage(Image image) {
		results = new SymbolSet();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width,
				image.height, 0, 0, image.width, image.height, false);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader())
					.decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints)) {
				results.symbols.add(new Symbol(result.getText()));
			}
		} catch (NotFoundException e) {
			// no code in this frame
		}
		return results.symbols.size();
	}

	public SymbolSet getResults() {
		return results;
	}
}
