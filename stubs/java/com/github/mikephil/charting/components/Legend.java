// Stand-in for MPAndroidChart (com.github.mikephil.charting): the legend (not drawn).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
