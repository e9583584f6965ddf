package com.valdetor.utils

import com.zhihu.matisse.engine.ImageEngine

/**
 * The picker's image engine: Glide 4 loads its thumbnails.
 */
class Glide4Engine : ImageEngine
