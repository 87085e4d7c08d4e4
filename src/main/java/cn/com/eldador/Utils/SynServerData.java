/*
 * Defines an AsyncTask whose background step does nothing and returns null.
 */
package cn.com.eldador.Utils;

import android.os.AsyncTask;

public class SynServerData extends AsyncTask

{
    @Override
    protected Object doInBackground(Object[] params)
    {
        return null;
    }

}
