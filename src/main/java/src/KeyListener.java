/*
 * Callback that receives a key code through onKey.
 */
package src;

interface KeyListener {
	public void onKey(int key);
}
