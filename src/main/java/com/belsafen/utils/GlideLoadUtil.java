/*
 * Static helpers that load an image from a URL or a resource id into an ImageView with Glide, and
 * show fallback drawables while the image loads and when it fails. The URL-based methods share one
 * guard: a null URL or a null view returns without doing anything, while an empty URL with a view
 * loads the fallback drawable instead. The rounded and circular variants decode to a Bitmap and
 * wrap it in a RoundedBitmapDrawable inside a custom BitmapImageViewTarget. Methods without a
 * Context parameter use MainApplication.context, and exceptions thrown while building a request
 * are caught and ignored.
 */
package com.belsafen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.belsafen.MainApplication;
import com.belsafen.R;

public class GlideLoadUtil {
	/**
	 * Example: url "" with a non-null view shows R.drawable.wei with no network request, while url
	 * null returns at once and leaves the view's current image in place.
	 */
	public static void loadImage(String url, ImageView view) {
		try {
			// Three inputs reach this branch: a null URL, an empty URL or a null view, and only
			// the empty-URL-with-view case gets a fallback image.
			if (url == null || url.length() <= 0 || view == null) {
				// "".equals(url) is null-safe, so a null URL skips the fallback load and goes
				// straight to the return.
				if ("".equals(url) && view != null)
					Glide.with(MainApplication.context)
							.load(R.drawable.wei).into(view);
				return;
			}
			// The placeholder is shown while the request runs, and the error drawable replaces it
			// if the load fails.
			Glide.with(MainApplication.context)
					.load(url)
					.placeholder(R.drawable.wei)
					.error(R.drawable.wei)
					.into(view);
		} catch (Exception e) {
		}

	}
	/**
	 * Uses the same guard as loadImage, but the empty-URL fallback is R.drawable.wei, while
	 * network loads use R.drawable.pingehuijiaz for placeholder and error and are center-cropped.
	 */
	public static void loadBanner(String url, ImageView view) {
		try {
			if (url == null || url.length() <= 0 || view == null) {
				if ("".equals(url) && view != null)
					Glide.with(MainApplication.context)
							.load(R.drawable.wei).into(view);
				return;
			}
			// Logs the URL at error level through LogUtils before the request is built.
			LogUtils.e(url+"99999999999999999999999");
			Glide.with(MainApplication.context)
					.load(url)
					.placeholder(R.drawable.pingehuijiaz)
					.error(R.drawable.pingehuijiaz)
					.listener(new RequestListener<String, GlideDrawable>() {
						@Override
						public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

							// Returning false lets Glide go on with its default failure handling,
							// so the error drawable is still applied.
							return false;
						}

						@Override
						public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

							// Returning false lets Glide set the loaded drawable on the target as
							// usual.
							return false;
						}
					})
					.centerCrop()
					.into(view);
		} catch (Exception e) {
		}

	}
	/**
	 * Same flow as loadImage(String, ImageView), but every fallback comes from R.mipmap.wei
	 * instead of R.drawable.wei.
	 */
	public static void loadIImage(String url, ImageView view) {
		try {
			if (url == null || url.length() <= 0 || view == null) {
				if ("".equals(url) && view != null)
					Glide.with(MainApplication.context)
							.load(R.mipmap.wei).into(view);
				return;
			}
			Glide.with(MainApplication.context)
					.load(url)
					.placeholder(R.mipmap.wei)
					.error(R.mipmap.wei)
					.into(view);
		} catch (Exception e) {
		}

	}
	/**
	 * Neither resId nor view is checked here; any exception raised while building the request is
	 * caught by the surrounding try.
	 */
	public static void loadImage(final int resId, ImageView view) {
		try {
			Glide.with(MainApplication.context)
					.load(resId)
					.placeholder(R.drawable.wei)
					.error(R.drawable.wei)
					.into(view);
		} catch (Exception e) {
		}
	}

	/**
	 * 加载活动圆角图片
	 *
	 * @param url
	 * @param view
	 */
	public static void loadRoundedImage(String url, final ImageView view) {
		// Both branches round the corners with the same fixed radius, so the fallback image keeps
		// the same shape as a network image.
		try {
			if (url == null || url.length() <= 0 || view == null) {
				// An empty URL sends the fallback drawable through the same rounding target rather
				// than loading it directly.
				if ("".equals(url) && view != null)
					Glide.with(MainApplication.context)
							.load(R.drawable.wei)
							.asBitmap()
							.placeholder(R.drawable.wei)
							.error(R.drawable.wei)
							.into(new BitmapImageViewTarget(view) {
								// Glide calls setResource with the decoded bitmap, and overriding
								// it replaces the target's default setImageBitmap, so the view
								// receives the rounded drawable.
								@Override
								protected void setResource(Bitmap resource) {
									try {
										RoundedBitmapDrawable circularBitmapDrawable =
												RoundedBitmapDrawableFactory.create(MainApplication.context.getResources(), resource);
										// A fixed constant that the network branch below repeats,
										// so changing the radius means editing both places.
										circularBitmapDrawable.setCornerRadius(16843176f);
										view.setImageDrawable(circularBitmapDrawable);
									} catch (Exception e) {
									}
								}
							});
				return;
			}
			// asBitmap() is needed because RoundedBitmapDrawableFactory wraps a Bitmap, not a
			// GlideDrawable.
			Glide.with(MainApplication.context)
					.load(url)
					.asBitmap()
					.placeholder(R.drawable.wei)
					.error(R.drawable.wei)
					.into(new BitmapImageViewTarget(view) {
						@Override
						protected void setResource(Bitmap resource) {
							// If building the rounded drawable throws, setImageDrawable is never
							// reached and the view keeps whatever it showed before.
							try {
								RoundedBitmapDrawable circularBitmapDrawable =
										RoundedBitmapDrawableFactory.create(MainApplication.context.getResources(), resource);
								circularBitmapDrawable.setCornerRadius(16843176f);
								view.setImageDrawable(circularBitmapDrawable);
							} catch (Exception e) {
							}

						}
					});
		} catch (Exception e) {
		}

	}

	/**
	 * 加载活动圆角图片
	 *
	 * @param url
	 * @param view
	 */
	public static void loadNomalRoundedImage(final Context context, String url, final ImageView view, final float radius) {
		// The caller's Context is used both for Glide.with and for getResources, and radius is
		// passed straight to setCornerRadius, which takes pixels, so 10f gives 10-pixel corners on
		// any screen density.
		try {
			if (url == null || url.length() <= 0 || view == null) {
				if ("".equals(url) && view != null)
					Glide.with(context)
							.load(R.drawable.wei)
							.asBitmap()
							.placeholder(R.drawable.wei)
							.error(R.drawable.wei)
							.into(new BitmapImageViewTarget(view) {
								@Override
								protected void setResource(Bitmap resource) {
									try {
										RoundedBitmapDrawable circularBitmapDrawable =
												RoundedBitmapDrawableFactory.create(context.getResources(), resource);
										circularBitmapDrawable.setCornerRadius(radius);
										view.setImageDrawable(circularBitmapDrawable);
									} catch (Exception e) {
									}
								}
							});
				return;
			}
			// The URL branch has the same bitmap-to-rounded-drawable path as the fallback branch
			// above.
			Glide.with(context)
					.load(url)
					.asBitmap()
					.placeholder(R.drawable.wei)
					.error(R.drawable.wei)
					.into(new BitmapImageViewTarget(view) {
						@Override
						protected void setResource(Bitmap resource) {
							try {
								RoundedBitmapDrawable circularBitmapDrawable =
										RoundedBitmapDrawableFactory.create(context.getResources(), resource);
								circularBitmapDrawable.setCornerRadius(radius);
								view.setImageDrawable(circularBitmapDrawable);
							} catch (Exception e) {
							}

						}
					});
		} catch (Exception e) {
		}

	}

	/**
	 * centerCrop runs before rounding, so the corners are cut from a bitmap already cropped to the
	 * view's size.
	 */
	public static void loadRoundedImage(final Context context, final int resId, final ImageView view, final float radius) {
		try {
			Glide.with(context)
					.load(resId)
					.asBitmap()
					.centerCrop()
					.placeholder(R.drawable.wei)
					.error(R.drawable.wei)
					.into(new BitmapImageViewTarget(view) {
						@Override
						protected void setResource(Bitmap resource) {
							try {
								RoundedBitmapDrawable circularBitmapDrawable =
										RoundedBitmapDrawableFactory.create(context.getResources(), resource);
								circularBitmapDrawable.setCornerRadius(radius);
								view.setImageDrawable(circularBitmapDrawable);
							} catch (Exception e) {
							}
						}
					});
		} catch (Exception e) {
		}

	}

	/***
	 * 加载个人中心圆型头像
	 *
	 * @param url
	 * @param view
	 */
	public static void loadCicleImage(String url, final ImageView view) {
		// setCircular(true) sets the radius to half the smaller side, so a 200x120 bitmap gets
		// radius 60, and centerCrop first fits the bitmap to the view's size.
		try {
			if (url == null
					|| url.length() <= 0 || view == null) {
				if ("".equals(url) && view != null)
					Glide.with(MainApplication.context)
							.load(R.drawable.touxiang).asBitmap()
							.centerCrop()
							.placeholder(R.drawable.touxiang)
							.error(R.drawable.touxiang)
							.into(new BitmapImageViewTarget(view) {
								@Override
								protected void setResource(Bitmap resource) {
									try {
										RoundedBitmapDrawable circularBitmapDrawable =
												RoundedBitmapDrawableFactory.create(MainApplication.context.getResources(), resource);
										// Turns the fallback avatar into a circle as well, so it
										// matches the loaded image.
										circularBitmapDrawable.setCircular(true);
										view.setImageDrawable(circularBitmapDrawable);
									} catch (Exception e) {
									}
								}
							});
				return;
			}
			Glide.with(MainApplication.context)
					.load(url).asBitmap()
					.centerCrop()
					.placeholder(R.drawable.touxiang)
					.error(R.drawable.touxiang)
					.into(new BitmapImageViewTarget(view) {
						@Override
						protected void setResource(Bitmap resource) {
							try {
								RoundedBitmapDrawable circularBitmapDrawable =
										RoundedBitmapDrawableFactory.create(MainApplication.context.getResources(), resource);
								circularBitmapDrawable.setCircular(true);
								view.setImageDrawable(circularBitmapDrawable);
							} catch (Exception e) {
							}
						}
					});
		} catch (Exception e) {
		}

	}
	/**
	 * 加载圆型图片
	 *
	 * @param url
	 * @param view
	 */
	public static void loadCicleLogo(final Context context, String url, final ImageView view) {
		// Same as loadCicleImage(String, ImageView), but uses the caller's Context for both Glide
		// and resources.
		try {
			if (url == null
					|| url.length() <= 0 || view == null) {
				if ("".equals(url) && view != null)
					Glide.with(context)
							.load(R.drawable.touxiang).asBitmap()
							.centerCrop()
							.placeholder(R.drawable.touxiang)
							.error(R.drawable.touxiang)
							.into(new BitmapImageViewTarget(view) {
								@Override
								protected void setResource(Bitmap resource) {
									try {
										RoundedBitmapDrawable circularBitmapDrawable =
												RoundedBitmapDrawableFactory.create(context.getResources(), resource);
										circularBitmapDrawable.setCircular(true);
										view.setImageDrawable(circularBitmapDrawable);
									} catch (Exception e) {
									}
								}
							});
				return;
			}
			Glide.with(context)
					.load(url).asBitmap()
					.centerCrop()
					.placeholder(R.drawable.touxiang)
					.error(R.drawable.touxiang)
					.into(new BitmapImageViewTarget(view) {
						@Override
						protected void setResource(Bitmap resource) {
							try {
								RoundedBitmapDrawable circularBitmapDrawable =
										RoundedBitmapDrawableFactory.create(context.getResources(), resource);
								circularBitmapDrawable.setCircular(true);
								view.setImageDrawable(circularBitmapDrawable);
							} catch (Exception e) {
							}
						}
					});
		} catch (Exception e) {
		}

	}

	/**
	 * 加载圆型图片
	 *
	 * @param view
	 */
	public static void loadCicleImage(final Context context, final int resId, final ImageView view) {
		// Unlike the URL-based circular loaders, the placeholder and error images here are
		// R.drawable.wei rather than R.drawable.touxiang.
		try {
			Glide.with(context)
					.load(resId)
					.asBitmap()
					.centerCrop()
					.placeholder(R.drawable.wei)
					.error(R.drawable.wei)
					.into(new BitmapImageViewTarget(view) {
						@Override
						protected void setResource(Bitmap resource) {
							try {
								RoundedBitmapDrawable circularBitmapDrawable =
										RoundedBitmapDrawableFactory.create(context.getResources(), resource);
								circularBitmapDrawable.setCircular(true);
								view.setImageDrawable(circularBitmapDrawable);
							} catch (Exception e) {

							}
						}
					});
		} catch (Exception e) {
		}

	}
	/**
	 * Clears only Glide's in-memory cache, not its disk cache, and Glide requires this call to run
	 * on the main thread.
	 */
	public static void clearCache() {
		Glide.get(MainApplication.context).clearMemory();
	}

}
