package com.example.newfacebookvideodownloader.ui.utilities

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/** The browser page's WebView, usable from XML. */
class ObservableWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs)
