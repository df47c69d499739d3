/*
 * Holds one course row for the list; blankData 1 marks the trailing filler row.
 */
package travel.itours.izumozaki;

public class NaviItemBean {

	public String cource_name;
	public String id;
	public String description;
	public double per;
	public int blankData;

	public NaviItemBean(){
		 cource_name="";
		 id="";
		 description="";
		 per=0;
		 blankData=0;
	}
}
