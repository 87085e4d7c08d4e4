/*
 * Package-private callback that receives a rotation in degrees together with a target x and y.
 */
package cn.com.eldador.UI;

interface OnRotateListener {

	void onRotate(float degrees, float targetX, float targetY);

}
