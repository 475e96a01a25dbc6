package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What users post and buy, kept by the Store beside the accounts: blogs (moments) with their
 * comments, album photos, payment orders, claimed task rewards, shares and ended guard relations.
 * Read and changed under the store's lock.
 */
final class Content {
	/** One blog: pictures and voice (IICallService) or a video (PubVideoBlogActivity). */
	static final class Blog {
		final String id;
		final String userid;
		final long time;
		String content = "";
		final List<String> pictures = new ArrayList<String>();
		String sound = "";
		String soundtime = "";
		String video = "";
		String videotime = "";
		/** Coins to unlock for others; 0 for a free blog. */
		int price;
		final Set<String> praised = new HashSet<String>();
		final Set<String> unlocked = new HashSet<String>();
		final List<Comment> comments = new ArrayList<Comment>();

		Blog(String id, String userid, long time) {
			this.id = id;
			this.userid = userid;
			this.time = time;
		}
	}

	static final class Comment {
		final String id;
		final String userid;
		final String content;
		final String replyto;
		final long time;

		Comment(String id, String userid, String content, String replyto, long time) {
			this.id = id;
			this.userid = userid;
			this.content = content;
			this.replyto = replyto;
			this.time = time;
		}
	}

	/** One album photo; private ones are unlocked per viewer for their price. */
	static final class Photo {
		final long id;
		final String userid;
		final String thumb;
		final String large;
		String description = "";
		boolean isPrivate;
		int weight;
		final Set<String> praised = new HashSet<String>();
		final Set<String> unlocked = new HashSet<String>();
		final List<String> complaints = new ArrayList<String>();

		Photo(long id, String userid, String thumb, String large) {
			this.id = id;
			this.userid = userid;
			this.thumb = thumb;
			this.large = large;
		}
	}

	/** A committed payment order; only Store.payOrder (a test's own call) marks it paid. */
	static final class Order {
		final String id;
		final String userid;
		final Map<String, Object> product;
		final String paymode;
		boolean paid;

		Order(String id, String userid, Map<String, Object> product, String paymode) {
			this.id = id;
			this.userid = userid;
			this.product = product;
			this.paymode = paymode;
		}
	}

	final List<Blog> blogs = new ArrayList<Blog>();
	final List<Photo> photos = new ArrayList<Photo>();
	final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	/** userid -> VIP expiry (seconds), set by paid VIP orders. */
	final Map<String, Long> vipExpires = new HashMap<String, Long>();
	/** "userid:taskid:day" of every claimed reward (the day is empty for newbie tasks). */
	final Set<String> claims = new HashSet<String>();
	/** "userid:day" of every day the user shared (share_log). */
	final Set<String> shares = new HashSet<String>();
	/** "from>to" -> when the guard relation was ended (reject_watch, dissolve_watch); older gifts no longer count. */
	final Map<String, Long> watchEnds = new HashMap<String, Long>();
	/** "userid:1" / "userid:2" -> the chosen voice / video call price tier; "userid:isvoice" / "userid:isvideo" -> "0" when closed. */
	final Map<String, String> callCharges = new HashMap<String, String>();
	/** Feedback texts (feedback.php), "userid: contact: content". */
	final List<String> feedback = new ArrayList<String>();
	private int lastBlog;
	private long lastPhoto;
	private int lastComment;
	private int lastOrder;

	Blog addBlog(String userid) {
		Blog blog = new Blog(String.valueOf(++lastBlog), userid, System.currentTimeMillis() / 1000);
		blogs.add(blog);
		return blog;
	}

	Blog blog(String id) {
		for (Blog blog : blogs) {
			if (blog.id.equals(id)) {
				return blog;
			}
		}
		return null;
	}

	Comment addComment(Blog blog, String userid, String text, String replyto) {
		Comment comment = new Comment(String.valueOf(++lastComment), userid, text, replyto, System.currentTimeMillis() / 1000);
		blog.comments.add(comment);
		return comment;
	}

	Photo addPhoto(String userid, String thumb, String large) {
		Photo photo = new Photo(++lastPhoto, userid, thumb, large);
		photo.weight = photos(userid).size() + 1;
		photos.add(photo);
		return photo;
	}

	Photo photo(long id) {
		for (Photo photo : photos) {
			if (photo.id == id) {
				return photo;
			}
		}
		return null;
	}

	/** The user's photos by weight (photo_sort), then upload order. */
	List<Photo> photos(String userid) {
		List<Photo> list = new ArrayList<Photo>();
		for (Photo photo : photos) {
			if (photo.userid.equals(userid)) {
				int at = list.size();
				while (at > 0 && list.get(at - 1).weight > photo.weight) {
					at--;
				}
				list.add(at, photo);
			}
		}
		return list;
	}

	Order addOrder(String userid, Map<String, Object> product, String paymode) {
		Order order = new Order(String.valueOf(System.currentTimeMillis() / 1000) + (++lastOrder), userid, product, paymode);
		orders.put(order.id, order);
		return order;
	}
}
