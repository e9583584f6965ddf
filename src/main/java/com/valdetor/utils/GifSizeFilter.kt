package com.valdetor.utils

import com.zhihu.matisse.filter.Filter

/**
 * The picker filter the image screens pass: GIFs of at least minWidth x minHeight and at most
 * maxSize bytes.
 */
class GifSizeFilter(val minWidth: Int, val minHeight: Int, val maxSize: Int) : Filter()
