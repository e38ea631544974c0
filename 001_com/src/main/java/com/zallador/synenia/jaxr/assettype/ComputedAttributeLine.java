/*
 * One line of a computed attribute UI that renders itself into a shared StringBuilder; its column
 * widths add up to the total (20% + 45% + 35% = 100%).
 */
package com.zallador.synenia.jaxr.assettype;

public interface ComputedAttributeLine {

	public static final String TOTAL_WIDTH = "100%";
	public static final String COLUMN_WIDTH_ATTRIBUTE = "20%";
	public static final String COLUMN_WIDTH_VALUE = "45%";
	public static final String COLUMN_WIDTH_ACTION = "35%";
	public void buildUI(StringBuilder buffer);
	public void passivate();
	public void revert();
}
