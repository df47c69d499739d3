/*
 * Holds the text fields, layout scale and count for one shop row, all starting as empty strings or
 * zero.
 */
package travel.itours.izumozaki;

public class ItemBean {

	public String shop_name;
	public String id;
	public String holiday;
	public String openhour;
	public String catchcopy;
	public String pr;
	public String yokane;
	public int voicenum;

	public double per;

	public ItemBean(){
		 shop_name="";
		 id="";
		 holiday="";
		 openhour="";
		 catchcopy="";
		 pr="";
		 yokane="";
		 per=0;
		 voicenum=0;

	}
}
