// Stand-in for Matisse (com.zhihu.matisse), which no registry here serves: the app only names this type.
package com.zhihu.matisse.internal.utils;

public class MediaStoreCompat {
}
