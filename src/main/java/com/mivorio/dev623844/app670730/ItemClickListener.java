/*
 * A callback that reports which adapter position was tapped.
 */
package com.mivorio.dev623844.app670730;

public interface ItemClickListener {
	void onItemClick(int position);
}
