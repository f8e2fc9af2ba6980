package indexable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable profile record; the block below lists expected fields with sample types.
 */
public class ModelDetail implements Serializable {
	/**
	 * success : 0
	 * id : 0
	 * phone_number : string
	 * nickname : string
	 * sex : string
	 * birthday : string
	 * job : string
	 * city : string
	 * wechat : string
	 * mail : string
	 * filefk : string
	 * head_photofk : string
	 * body_photofk : string
	 * signature : string
	 * measurements : string
	 * coin : string
	 * point : 0
	 * identity : string
	 * height : 0
	 * weight : 0
	 */

	private int success;
	private int id;
	private String phone_number;
	private String nickname;
	private String sex;
	private String birthday;
	private String job;
	private String city;
	private String wechat;
	private String mail;
	private String filefk;
	private String head_photofk;
	private String body_photofk;
	private String signature;
	private String measurements;
	private String coin;
	private int point;
	private String identity;
	private int height;
	private int weight;
	/**
	 * Fields from createdAt on are not in the block above.
	 */
	private String createdAt;
	private String updatedAt;
	private boolean hasFocus;
	private String focus_count;
	/**
	 * Raw lists, so element types are not checked.
	 */
	private ArrayList hobby,tag,talent;
}
