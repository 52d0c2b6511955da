/*
 * An empty class; ImageLoaderFactory constructs it with no arguments.
 */
package app.renlera.sdk.image

class ImageLoader
