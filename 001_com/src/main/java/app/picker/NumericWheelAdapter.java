/*
 * Supplies a wheel picker with the integers 0 to 23 when mode is 0 and 0 to 59 for any other mode,
 * filled once in the constructor and read back by index.
 */
package app.picker;

import java.util.ArrayList;
import java.util.List;

import ui.model.ItemSource;

public class NumericWheelAdapter implements ItemSource<Integer> {
	private int mode = 0;// 小时or分钟
	private List<Integer> values = new ArrayList<Integer>();
	
	public NumericWheelAdapter(int mode) {
		this.mode = mode;
		if (mode==0) {//小时
			for (int i = 0; i < 24; i++) {
				values.add(i);
			}
		}else {//分钟
			for (int i = 0; i < 60; i++) {
				values.add(i);
			}
		}
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public Integer getItem(int position) {
		// position must lie in 0..getCount()-1, or List.get throws IndexOutOfBoundsException.
		return values.get(position);
	}

}
