// Stand-in for MPAndroidChart (com.github.mikephil.charting): the description label (not drawn).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
