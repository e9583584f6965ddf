// Stand-in for Matisse (see Matisse.java): how Matisse's own grid loads thumbnails; the system
// picker the stand-in opens draws its own.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
