/*
 * Holds one list row: a name, an icon and either free info text or a size and time, plus marked,
 * special and color flags. The info constructor sets size to -1, which makes getDetailText return
 * the info text as is, while the other constructor builds a special entry whose detail line is
 * formatted from size and time. Every compare method falls back to compareByName on a tie.
 */
package com.android.tcplugins.FileSystem;

import android.graphics.drawable.Drawable;

import java.text.DateFormat;
import java.util.Date;

public class TwoRowText implements Comparable{
    private Drawable icon;                    
    private String name;                    
    private String info;                    
    private boolean directory;                    
    private long size,time;
    private int colorIndex;	
    private boolean marked,special;
    
    //set functions
    public void setMarked(boolean marked)
    {
    	this.marked=marked;
    }

    public void setTime(long time)
    {
    	this.time=time;
    }
    
    public void setColorIndex(int colorIndex)
    {
    	this.colorIndex=colorIndex;
    }
    
    public void setSpecial(boolean special)
    {
    	this.special=special;
    }
    
    public void setName(String s)
    {
    	name=s;
    }
    
    public void setInfo(String info)
    {
    	this.info=info;
    	// Setting info switches the entry to info mode, because size -1 makes getDetailText return
    	// this text.
    	size=-1;
    }
    
    //get functions
    public boolean isMarked()
    {
    	return marked;
    }
    
    public long getTime()
    {
    	return time;
    }
    
    public long getSize()
    {
    	return size;
    }    

    public Drawable getIcon()
    {
    	return icon;
    }
    
    public int getColorIndex()
    {
    	return colorIndex;
    }

    public String getName()
    {
    	return name;
    }

    public String getDetailText()
    {
        // -1 marks info mode, so a special entry built with size -1 also returns its empty info.
        if(size==-1) 
        	return info;
        
        String sizeS; 
        if(directory) 
        	sizeS="<dir>"; 
        else 
        	sizeS=Utilities.formatSize(size);
        
        Date d = new Date(time);                                                
        String dateS=DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(d);
        
        // This result holds no tab, so a TwoRowTextView built from it shows size and date together
        // in its date view.
        return sizeS+"  "+dateS+"  ";
    }
    
    public boolean isDirectory()
    {
    	return directory;
    }
    
    public boolean isSpecial()
    {
    	return special;
    }
    
    // typical entry
    public TwoRowText(String name,String info,Drawable icon,boolean isTransferMode)    
    {    
    	marked=false;
    	this.icon=icon;                    
        this.name=name;                    
        this.info=info;                    
        this.directory=true;                    
        size=-1;                    
        time=-1;    
        special=false;
        colorIndex=0;
    }    

    //special entry
    public TwoRowText(String name,boolean directory,long size,long time,Drawable icon,int colorIndex) 
    {
    	special=true;
    	marked=false;
    	this.icon=icon;                    
        this.name=name;                    
        this.info="";                    
        this.directory=directory;                    
        this.size=size;                    
        this.time=time;    
        this.colorIndex=colorIndex;
    }

	@Override
	public int compareTo(Object tr) {
		return compareByName((TwoRowText)tr);
	}
    
    public int compareByName(TwoRowText tr)
    {
        // Only a null own name is rejected here; a null other name makes compareToIgnoreCase throw
        // NullPointerException.
        if(name==null) throw new IllegalArgumentException();
        int result=name.compareToIgnoreCase(tr.getName());
        // Names equal apart from case fall back to case-sensitive order, so "ABC" sorts before
        // "abc" (65 < 97) and 0 comes only for identical names.
        if(result==0) result=name.compareTo(tr.getName());
        return result;
    }
    
    public int compareByExtension(TwoRowText tr)
    {
    	int point1=name.lastIndexOf('.');
    	int point2=tr.getName().lastIndexOf('.');
    	String ext1,ext2;
    	// The dot index must be above 0, so ".profile" and "readme" both get "." as extension, and
    	// "." sorts before ".txt" as its prefix.
    	if(point1>0) ext1=name.substring(point1); else ext1=".";
    	if(point2>0) ext2=tr.getName().substring(point2); else ext2=".";
        int result=ext1.compareToIgnoreCase(ext2);
        if(result==0) result=compareByName(tr);
        return result;
    }
    
    public int compareBySize(TwoRowText tr)
    {
    	long oSize=tr.getSize();
    	int result=0;
    	// A -1 size on either side counts as equal, leaving the order to the name; sizes 10 and 20
    	// give -1.
    	if(size==-1 || oSize==-1)
    		result=0;
    	else
    	    if(size>oSize)
    		    result=1;
    	    else
    		    if(size<oSize)
    	    	    result=-1;
    	    	else
    	    		result=0;
    	if(result==0) result=compareByName(tr);
    	return result;
    }
    
    public int compareByTime(TwoRowText tr)
    {
    	long oTime=tr.getTime();
    	int result=0;
    	// Same scheme as compareBySize: -1 on either side counts as equal, and equal times fall
    	// back to the name.
    	if(time==-1 || oTime==-1)
    		result=0;
    	else
    	    if(time>oTime)
    		    result=1;
    	    else
    		    if(time<oTime)
    	    	    result=-1;
    	    	else
    	    		result=0;
    	if(result==0) result=compareByName(tr);
    	return result;
    }

}
