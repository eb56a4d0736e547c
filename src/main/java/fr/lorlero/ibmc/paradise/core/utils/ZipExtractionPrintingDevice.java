/*
 * Callback that receives an extraction's total file count and its progress messages.
 */
package fr.lorlero.ibmc.paradise.core.utils;

public interface ZipExtractionPrintingDevice {
	public void setTotalFileToExtract(int total);
	public void setMessage(String message);
}
