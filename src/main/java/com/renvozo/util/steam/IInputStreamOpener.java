/*
 * Lets callers open an InputStream from a context without knowing its source.
 */
package com.renvozo.util.steam;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public interface IInputStreamOpener {
	public InputStream open(final Context context) throws IOException;
}
