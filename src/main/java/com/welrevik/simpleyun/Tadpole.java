/*
 * Analyses a bitmap in which coloured lines run across the rows, and turns it into a numeric index
 * plus a text verdict. Each analysis method averages a central band of columns (60% of the width)
 * into one value per row. It then finds a C line band, searches below it for a T line, takes a
 * background strip between them, and returns a ReturnValue whose Pregnant field is the T contrast
 * over the C contrast, times 100. HCG and LH first pass the image through ColorPick.
 * HCG_ParaseResult and LH_ParaseResult then map that ReturnValue to a HCGResultDESC holding value,
 * range and advice text. No state is kept between calls.
 */
package com.welrevik.simpleyun;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Every public method builds its own arrays and result objects, so one instance can serve repeated
 * calls. The inner classes are non-static, so creating them needs an enclosing Tadpole instance.
 */
public class Tadpole {
    
    /**
     * Outcome of one analysis. Result false means the image could not be measured. In HCG and LH,
     * Result true with TLineFind false means a C line was found but no usable T line, and Pregnant
     * then stays 0.0. CLineEnd is the first row after the C band, while TLineEnd is the T line's
     * darkest row.
     */
    public class ReturnValue {
        public boolean Result = false;
        public boolean CLineFind = false;
        public int CLineEnd = 0;
        public int CLineStart = 0;
        public boolean TLineFind = false;
        public int TLineStart = 0;
        public int TLineEnd = 0;
        /**
         * T contrast over C contrast against the background, times 100; it is not clamped, so it
         * can fall below 0 or exceed 100.
         */
        public double Pregnant = 0.0;
        public String ErrorMsg = "";

        ReturnValue() {}
    }

    public class HCGResultDESC{
        public double TestValue = 0.0;//测试结果值
        public String TestValueDesc = "";//测试结果描述
        public String TestRef = "";//结果的参考范围
        public String TestConclusion = "";//结论
        public String TestSuggest = "";//建议

        HCGResultDESC() {}
    }

    /**
     * Returns a mutable ARGB_8888 copy in which every pixel whose red channel is below 50 becomes
     * white; the caller's bitmap is left as it was. Whitened pixels have r = g = b = 255, so they
     * add 0 to the redness sum and 0 to green minus red in HCG and LH. That keeps dark, low-red
     * areas from reading as lines.
     */
    private Bitmap ColorPick(Bitmap obm)
    {
		Bitmap bm = obm.copy(Bitmap.Config.ARGB_8888, true);
		int height = bm.getHeight();
		int width = bm.getWidth();

		for(int y = 0; y < height;y++)
        {
            for(int x = 0; x < width;x++)
            {
                 int pixel = bm.getPixel(x, y);
                 // Alpha and the other channels are ignored here; only the red byte decides.
                 int r = (pixel >> 16) & 0xFF;

                 if (r < 50){					
					bm.setPixel(x, y,Color.WHITE);
				 }
            }
        }
		return bm;
	}
    
    /**
     * Finds the C line as the first run of rows that pass both a green-minus-red bar and a redness
     * bar. It then looks for the T line in a window below that run, scaled by the C line's height,
     * and scores T against C using luma. Returns early with Result false when C, its position or
     * the background is unusable, and with Result true but TLineFind false when no T line stands
     * out. Needs a width and height large enough that the column band and row count are nonzero.
     */
    public ReturnValue HCG(Bitmap obm){
    	ReturnValue returnValue = new ReturnValue();
        
        Bitmap bm = ColorPick(obm);
        int height = bm.getHeight();
        int width = bm.getWidth();
        
        // The column band covers 30% of the width on each side of the centre. For example, width
        // 100 gives columns 20 to 79 (60 columns), and width 101 gives the same band because both
        // divisions truncate.
        int center = bm.getWidth() / 2;
        int XStart = center - width * 30 / 100;
        int XEnd = center + width * 30 / 100;
        
        int[] reds_old = new int[height];
        int[] reds = new int[height];
        int[] greens = new int[height];
        int[] blues = new int[height];
        
        double[] grays = new double[height];
        double[] grays_calc = new double[height];

       for(int y = 0; y < height;y++){
            int color_h = 0;
            int red_total = 0;
            int green_total = 0;
            int blue_total = 0;
            
            for(int x = XStart; x < XEnd;x++){
                int c = bm.getPixel(x, y);
                int r = (c >> 16) & 0xFF;
                int g = (c >> 8) & 0xFF;
                int b = (c >> 0) & 0xFF;
                
                // Redness score 2r - g - b is 0 for any grey or white pixel and positive when red
                // dominates; for example, (200, 100, 100) scores 200.
                int gray = r*2 - g - b;
                color_h = color_h + gray;
                
                red_total = red_total + r;
                green_total = green_total + g;
                blue_total = blue_total + b;
            }
            
            // Per-row averages use integer division, so fractions are dropped, toward zero for a
            // negative redness sum.
            reds_old[y] = color_h / (XEnd - XStart);
            reds[y] = red_total / (XEnd - XStart);
            greens[y] = green_total / (XEnd - XStart);
            blues[y] = blue_total / (XEnd - XStart);
            // grays_calc is luma with the common 0.299/0.587/0.114 weights and is used only for
            // the final ratio. grays is green minus red, which goes negative on reddish rows and
            // drives all the line detection.
            grays_calc[y] = reds[y] * 0.299 + greens[y] * 0.587 + blues[y] * 0.114;
            grays[y] = greens[y] - reds[y];            
        }
        
        int avecnt = 0;
        double grayscnt = 0;         
        for(int y = 0; y < height;y++){
            avecnt = avecnt + reds_old[y];
            grayscnt = grayscnt + grays[y];
        }
        // avered is the mean row redness. The C test needs redness above 1.5 times it (mean 30
        // gives a bar of 45), but a mean above 60 drops the redness bar to 0. The green-minus-red
        // bar is 0.9 times its own mean: a mean of 10 gives 9, and a mean of -20 gives -18,
        // because scaling a negative mean moves it toward 0.
        int avered = avecnt / height;       
        double cGrayThreshold = grayscnt / height;        
        cGrayThreshold = cGrayThreshold * 0.9;        
        int averageRed = (int)(avered * 1.5);
        
        if (avered > 60 ){
            averageRed = 0;
        }
        
        int C_start = 0;
        int C_end = 0;
        boolean C_find = false;

        // Single pass. The first row below the green-minus-red bar and above the redness bar opens
        // the C band, and the first later row above that bar or below the redness bar closes it.
        // The start row can never close the band, because it has just passed the opposite tests. A
        // row exactly equal to a bar neither opens nor closes it. If the band never closes, C_end
        // stays 0 and the start-after-end check below rejects it.
        for(int y = 0;y < height;y++){
            if (grays[y] < cGrayThreshold && reds_old[y] > averageRed && !C_find){
                C_find = true;
                C_start = y;
            }
            if (C_find && (grays[y] > cGrayThreshold || 
            			   reds_old[y] < averageRed)){
                C_end = y;
                break;
            }
        }
        //如果C线找不到
        if (!C_find){
        	returnValue.ErrorMsg = "没有找到C线";
        	returnValue.Result = false;
        	return returnValue;
        }
        //C线没有结束位置,也判断为不存在
        if (C_start >= C_end){
        	returnValue.ErrorMsg = "没有找到C线";
        	returnValue.Result = false;
        	return returnValue;
        }
        // C线太靠近最下面,为不正确检测,排除干扰
        if(height - C_end < 30){
        	// A band ending within 30 rows of the bottom is rejected; for example, with height 200
        	// the band must end by row 170.
        	returnValue.ErrorMsg = "C线位置太靠下面";
        	returnValue.Result = false;
        	return returnValue;
        }
        //识别C线
        returnValue.CLineFind = true;
        returnValue.CLineStart = C_start;
        returnValue.CLineEnd = C_end;
        
        // 计算C线的平均灰值
        int cLineLen = C_end - C_start;
        // C averages cover rows C_start to C_end - 1. The divisor is at least 1 because C_end >
        // C_start was checked above.
        int cGrayStart = C_start;
        int cGrayEnd = C_end;

        double cGrayTotal = 0;
        double cGrayTotalCalc = 0;
        for(int i = cGrayStart; i < cGrayEnd;i++){
            cGrayTotal = cGrayTotal + grays[i];
            cGrayTotalCalc = cGrayTotalCalc + grays_calc[i];
        }
        double cGrayAverage = cGrayTotal / (cGrayEnd - cGrayStart);
        double cGrayAverageCalc = cGrayTotalCalc / (cGrayEnd - cGrayStart);

        // 从C线后面抽样一组测试值,找最小测试值作T线
        double tMinGray = 256;
        // Both minima start at 256, above any green-minus-red value (255 at most), so the first
        // row in the window always becomes the candidate.
        double tMinGrayCalc = 256;
        int tMinPos = 0;
        double tTotalGray = 0;
        int tTotalRed = 0;
        
        // 查找位段紧接C线后面
        int tMinEnd = cGrayEnd + (int)((cGrayEnd - cGrayStart) * 1.5);
        // The T window starts 1.5 C heights below C_end and ends 5.5 C heights below it; for
        // example, C rows 40 to 50 (height 10) give rows 65 to 94. An end past the bitmap is
        // pulled back to height - 1. If the start is at or past the end, the loop below does not
        // run.
        int tMaxEnd = cGrayEnd + (int)((cGrayEnd - cGrayStart) * 5.5);
        
        if (tMaxEnd > height){
            tMaxEnd = height - 1;
        }
        
        for(int i = tMinEnd;i < tMaxEnd ;i++){
            tTotalGray = tTotalGray + grays[i];
            tTotalRed = tTotalRed + reds_old[i];
            
            // Strict less-than keeps the earliest row on ties.
            if (grays[i] < tMinGray){
                tMinPos = i;
                tMinGray = grays[i];
                tMinGrayCalc = grays_calc[i];
            }
        }
        
        // 判断最低灰度值与抽样灰度值的相差程度,如果相差太小,判定为无T线(或T线颜色太浅).
        // An empty window (C near the bottom) divides by 1 and so reads as no T line.
        double tAverageSearchGray = tTotalGray / Math.max(tMaxEnd - tMinEnd, 1);
        // The darkest row must reach 1.5 times the window's mean redness; for example, a mean of
        // 20 needs 30. Integer division and the int cast drop fractions.
        int tAverageRed = tTotalRed / Math.max(tMaxEnd - tMinEnd, 1);
        int tThresholdRed = (int)(tAverageRed * 1.5);
        
        //判定为无T线
        if((tAverageSearchGray - tMinGray) < 3){
            // A darkest row fewer than 3 units below the window mean counts as no T line. This
            // still returns Result true with Pregnant 0.0, which HCG_ParaseResult maps to its
            // lowest band.
            returnValue.TLineFind = false;
            returnValue.ErrorMsg = "T线颜色过浅或没有T线";
            returnValue.Result = true;
            return returnValue;
        }
        
        // 根据最低点确定T线位置.
        if (reds_old[tMinPos] < tThresholdRed){
            //T线没有特征红色值
            returnValue.TLineFind = false;
            // A darkest row that is not red enough is also reported as Result true without a T
            // line.
            returnValue.ErrorMsg = "无法找到T线";
            returnValue.Result = true;
            return returnValue;
        }
        
        // The T band is taken to end at its darkest row and to be as tall as the C band, so it
        // spans tMinPos minus the C height up to tMinPos.
        int tGrayEnd = tMinPos;
        int tGrayStart = tMinPos - (cGrayEnd - cGrayStart);
        
        if (tGrayStart > tGrayEnd){
            returnValue.TLineFind = false;
            returnValue.ErrorMsg = "找到的T线位置发生错误";
            returnValue.Result = true;
            return returnValue;
        }
        
        returnValue.TLineFind = true;
        returnValue.TLineStart = tGrayStart;
        returnValue.TLineEnd = tGrayEnd;

        // Only the darkest row's luma stands for the T line, while C uses an average over its
        // whole band.
        double tAverageResultGrayCalc = tMinGrayCalc;
       
       //********************************************** 在C线后面, 查找背景颜色 ************************************************
        // 计算背景色的平均灰值, 背景区取C线与T线之间的区域
        double backTotalGray = 0;
        double backTotalGrayCalc = 0;
        int backLen = 0;
        
        // Background runs from one C height below C_end up to the T band start. When it is longer
        // than 10 rows, 10% (truncated) is trimmed from each end; for example, rows 60 to 80
        // become 62 to 78. A T band starting at or before the background start fails with Result
        // false.
        int backStart = C_end + cLineLen;
        int backEnd = tGrayStart;
        backLen = backEnd - backStart;
        
        if (backEnd - backStart > 10){
            backStart = backStart + (int)(backLen * 0.1);
            backEnd = backEnd - (int)(backLen * 0.1);
        }
        
        if (backEnd <= backStart){
        	returnValue.Pregnant = 0;
        	returnValue.ErrorMsg = "背景计算发生错误";
        	returnValue.Result = false;
        	return returnValue;
        }
        
        for(int i = backStart; i < backEnd;i++){
            backTotalGray = backTotalGray + grays[i];
            backTotalGrayCalc = backTotalGrayCalc + grays_calc[i];
        }
        // 求背景色区的平均灰值
        double backAverageGray = backTotalGray / (backEnd - backStart);
        double backAverageGrayCalc = backTotalGrayCalc / (backEnd - backStart);

        // 得到怀孕指数的算式为: (周边色-周边色中T线的最小值)/(周边色-C线平均值) * 100
       
       //********************** 计算怀孕指数的算法 ***************************
        double pregnant;
        
        // 周边色减C的平均灰度，如果太接近，认为无法识别
        if((backAverageGray - cGrayAverage) < 1){
        	// The closeness test uses the green-minus-red averages, while the score below uses
        	// luma.
        	pregnant = 0;
            returnValue.Pregnant = pregnant;
            returnValue.ErrorMsg = "C线与背景过于接近";
            returnValue.Result = false;
            return returnValue;
        }
        //三基色的算法
        pregnant = (backAverageGrayCalc - tAverageResultGrayCalc) * 100 / (backAverageGrayCalc - cGrayAverageCalc);
        
        // Score = (background luma - T luma) * 100 / (background luma - C luma); for example,
        // background 150, T 130 and C 100 give 20 * 100 / 50 = 40. A zero luma denominator gives
        // infinity or NaN under double arithmetic. The parse methods then place +infinity above
        // 70, -infinity in the lowest band and NaN in their error branch.
        returnValue.Pregnant = pregnant;
        returnValue.ErrorMsg = "识别成功";
        returnValue.Result = true;
        return returnValue;
    }
    
    /**
     * Maps an HCG ReturnValue to text bands by Pregnant. Above 70 gives a fixed 101; (20, 70] is
     * scaled linearly onto 25 to 100; (3, 20] onto 5 to 25; and 3 or less gives 0. Any Result
     * false gives the error text with empty fields.
     */
    public HCGResultDESC HCG_ParaseResult(ReturnValue rv){
    	HCGResultDESC desc = new HCGResultDESC();
    	if (!rv.Result){
    		desc.TestValue = 0;
    		desc.TestValueDesc = "发生错误,请重新测试";
    		desc.TestRef = "";
    		desc.TestConclusion = "";
    		desc.TestSuggest = "";
    		return desc;
    	}
    	if(rv.Pregnant > 70.0){
    		desc.TestValue = 101;//测试结果值
    		desc.TestValueDesc = "100.00 IU/L以上";//测试结果描述
    		desc.TestRef = "25.00 IU/L+";//结果的参考范围
    		desc.TestConclusion = "妊娠期3周以上";//结论
    		desc.TestSuggest = "妊娠期3周以上，请前往医院复查，遵循医嘱，请细心安胎";//建议
    		return desc;
    	}
    	else if((rv.Pregnant <= 70) && (rv.Pregnant > 20)){
    		// For example, Pregnant 45 gives 75 * 25 / 50 = 37.5, so TestValue is 62.5 and the
    		// text reads 62.50 IU/L.
    		double total = (75 * (rv.Pregnant - 20))/(70-20);
    		desc.TestValue = 25 + total;  // 25.00 到 100,一共75
    		// String.format uses the default locale, so the decimal separator can differ by
    		// device.
    		desc.TestValueDesc = String.format("%.2f",desc.TestValue) + " IU/L";//测试结果描述
    		desc.TestRef = "25.00 IU/L+";//结果的参考范围
    		desc.TestConclusion = "妊娠期2~3周左右";//结论
    		desc.TestSuggest = "妊娠2~3周，可前往医院复查";//建议
    		return desc;
    	}
    	else if((rv.Pregnant <= 20) && (rv.Pregnant > 3)){
    		// For example, Pregnant 11.5 gives 20 * 8.5 / 17 = 10, so TestValue is 15.00.
    		double total = (20  * (rv.Pregnant - 3.0))/(20.0-3.0);
    		desc.TestValue = 5 + total;  // 5.00 到 25,一共20
    		desc.TestValueDesc = String.format("%.2f",desc.TestValue) + " IU/L";//测试结果描述
    		desc.TestRef = "25.00 IU/L+";//结果的参考范围
    		desc.TestConclusion = "妊娠一周左右";//结论
    		desc.TestSuggest = "妊娠早期，建议晨尿连续检测3~5天，确认好孕";//建议
    		return desc;
    	}
    	else if(rv.Pregnant <= 3){
    		// Also reached for negative scores and for a no-T-line result, whose Pregnant is still
    		// 0.0.
    		desc.TestValue = 0;
    		desc.TestValueDesc = "0 IU/L";
    		desc.TestRef = "25.00 IU/L+";
    		desc.TestConclusion = "未进入妊娠期";
    		desc.TestSuggest = "当前未怀孕，请间隔3天后持续检测观察一周时间";
    		return desc;
    	}
    	else{
    		// Reached only when Pregnant is NaN, since every other double falls into one of the
    		// bands above.
    		desc.TestValue = 0;
    		desc.TestValueDesc = "发生错误,请重新测试";
    		desc.TestRef = "";
    		desc.TestConclusion = "";
    		desc.TestSuggest = "";
    		return desc;
    	}
    	
    }
    
    /**
     * Maps an LH ReturnValue to an estimated level of Pregnant / 4; for example, 100 gives 25.00.
     * A score above 80 (a level over 20.00) gets the peak verdict, and any other number gets the
     * not-at-peak verdict.
     */
    public HCGResultDESC LH_ParaseResult(ReturnValue rv){
    	HCGResultDESC desc = new HCGResultDESC();
    	if (!rv.Result){
    		desc.TestValue = 0;
    		desc.TestValueDesc = "发生错误,请重新测试";
    		desc.TestRef = "";
    		desc.TestConclusion = "";
    		desc.TestSuggest = "";
    		return desc;
    	}
    	
    	if(rv.Pregnant > 80.0){
    		desc.TestValue = rv.Pregnant/4.0;
    		desc.TestValueDesc = String.format("%.2f",desc.TestValue) + " IU/L以上";
    		desc.TestRef = "25IU/L以上";
    		desc.TestConclusion = "处于排卵高峰期";
    		desc.TestSuggest = "将在24~48小时候排卵，请做好准备。";
    		return desc;
    	}
    	else if(rv.Pregnant <= 80.0){
    		desc.TestValue = rv.Pregnant/4.0;
    		desc.TestValueDesc = String.format("%.2f",desc.TestValue) + " IU/L";
    		desc.TestRef = "25IU/L以上";
    		desc.TestConclusion = "不在排卵高峰期";
    		desc.TestSuggest = "当前并未达到排卵高峰期，请持续检测5~7天观察。";
    		return desc;
    	}
    	else{
    		// As in HCG_ParaseResult, only a NaN Pregnant reaches this branch.
    		desc.TestValue = 0;//测试结果值
    		desc.TestValueDesc = "发生错误,请重新测试";//测试结果描述
    		desc.TestRef = "";//结果的参考范围
    		desc.TestConclusion = "";//结论
    		desc.TestSuggest = "";//建议
    		return desc;
    	}
    	
    }
    
    /**
     * Same pipeline as HCG with three differences. Images whose mean row redness exceeds 126 are
     * rejected before any search. The green-minus-red bar is 0.95 of its mean instead of 0.9. The
     * T window reaches 8.5 C heights below the C band instead of 5.5.
     */
    public ReturnValue LH(Bitmap obm){
    	ReturnValue returnValue = new ReturnValue();
        
        Bitmap bm = ColorPick(obm);
        int height = bm.getHeight();
        int width = bm.getWidth();
        
        int center = bm.getWidth() / 2;
        int XStart = center - width * 30 / 100;
        int XEnd = center + width * 30 / 100;
        
        int[] reds_old = new int[height];
        int[] reds = new int[height];
        int[] greens = new int[height];
        int[] blues = new int[height];
        
        double[] grays = new double[height];
        double[] grays_calc = new double[height];
        
       
       for(int y = 0; y < height;y++){
            int color_h = 0;
            int red_total = 0;
            int green_total = 0;
            int blue_total = 0;
            
            for(int x = XStart; x < XEnd;x++){
                int c = bm.getPixel(x, y);
                int r = (c >> 16) & 0xFF;
                int g = (c >> 8) & 0xFF;
                int b = (c >> 0) & 0xFF;
                
                int gray = r*2 - g - b;
                color_h = color_h + gray;
                
                red_total = red_total + r;
                green_total = green_total + g;
                blue_total = blue_total + b;
                
            }
            
            reds_old[y] = color_h / (XEnd - XStart);
            reds[y] = red_total / (XEnd - XStart);
            greens[y] = green_total / (XEnd - XStart);
            blues[y] = blue_total / (XEnd - XStart);
            grays_calc[y] = reds[y] * 0.299 + greens[y] * 0.587 + blues[y] * 0.114;
            grays[y] = greens[y] - reds[y];            
        }
        
        int avecnt = 0;
        double grayscnt = 0;         
        for(int y = 0; y < height;y++){
            avecnt = avecnt + reds_old[y];
            grayscnt = grayscnt + grays[y];
        }
        int avered = avecnt / height;       
        double graysave = grayscnt / height;   
        double cGrayThreshold;
        int averageRed;
        
        //如果红色分量平均超过126,跳过C线检测,返回错误
        if (avered <= 126){
	        // For example, a mean of 10 gives a bar of 9.5, and a mean of -20 gives -19.
	        cGrayThreshold = graysave * 0.95;        
	        averageRed = (int)(avered * 1.5);
	        
	        if (avered > 60 ){
	            averageRed = 0;
	        }
	        
	        int C_start = 0;
	        int C_end = 0;
	        boolean C_find = false;
	
	        for(int y = 0;y < height;y++){
	            if (grays[y] < cGrayThreshold && reds_old[y] > averageRed && !C_find){
	                C_find = true;
	                C_start = y;
	            }
	            if (C_find && (grays[y] > cGrayThreshold || 
	            			   reds_old[y] < averageRed)){
	                C_end = y;
	                break;
	            }
	        }
	        //如果C线找不到
	        if (!C_find){
	        	returnValue.ErrorMsg = "没有找到C线";
	        	returnValue.Result = false;
	        	return returnValue;
	        }
	        //C线没有结束位置,也判断为不存在
	        if (C_start >= C_end){
	        	returnValue.ErrorMsg = "没有找到C线";
	        	returnValue.Result = false;
	        	return returnValue;
	        }
	        // C线太靠近最下面,为不正确检测,排除干扰
	        if(height - C_end < 30){
	        	returnValue.ErrorMsg = "C线位置太靠下面";
	        	returnValue.Result = false;
	        	return returnValue;
	        }
	        //识别C线
	        returnValue.CLineFind = true;
	        returnValue.CLineStart = C_start;
	        returnValue.CLineEnd = C_end;
	        
	        // 计算C线的平均灰值
	        int cLineLen = C_end - C_start;
	        int cGrayStart = C_start;
	        int cGrayEnd = C_end;
	
	        double cGrayTotal = 0;
	        double cGrayTotalCalc = 0;
	        for(int i = cGrayStart; i < cGrayEnd;i++){
	            cGrayTotal = cGrayTotal + grays[i];
	            cGrayTotalCalc = cGrayTotalCalc + grays_calc[i];
	        }
	        double cGrayAverage = cGrayTotal / (cGrayEnd - cGrayStart);
	        double cGrayAverageCalc = cGrayTotalCalc / (cGrayEnd - cGrayStart);
	
	        // 从C线后面抽样一组测试值,找最小测试值作T线
	        double tMinGray = 256;
	        double tMinGrayCalc = 256;
	        int tMinPos = 0;
	        double tTotalGray = 0;
	        int tTotalRed = 0;
	        
	        // 查找位段紧接C线后面
	        int tMinEnd = cGrayEnd + (int)((cGrayEnd - cGrayStart) * 1.5);
	        // For example, C rows 40 to 50 give a window of rows 65 to 134, with the same
	        // pull-back to height - 1.
	        int tMaxEnd = cGrayEnd + (int)((cGrayEnd - cGrayStart) * 8.5);
	        
	        		
	        if (tMaxEnd > height){
	            tMaxEnd = height - 1;
	        }
	        
	        for(int i = tMinEnd;i < tMaxEnd ;i++){
	            tTotalGray = tTotalGray + grays[i];
	            tTotalRed = tTotalRed + reds_old[i];
	            
	            if (grays[i] < tMinGray){
	                tMinPos = i;
	                tMinGray = grays[i];
	                tMinGrayCalc = grays_calc[i]; 
	            }
	        }
	        
	        // 判断最低灰度值与抽样灰度值的相差程度,如果相差太小,判定为无T线(或T线颜色太浅).
	        // As in HCG, an empty window divides by 1 and reads as no T line.
	        double tAverageSearchGray = tTotalGray / Math.max(tMaxEnd - tMinEnd, 1);
	        int tAverageRed = tTotalRed / Math.max(tMaxEnd - tMinEnd, 1);
	        int tThresholdRed = (int)(tAverageRed * 1.5);
	        
	        //判定为无T线
	        if((tAverageSearchGray - tMinGray) < 3){
	            returnValue.TLineFind = false;
	            returnValue.ErrorMsg = "T线颜色过浅或没有T线";
	            returnValue.Result = true;
	            return returnValue;
	        }
	        
	        // 根据最低点确定T线位置.
	        if (reds_old[tMinPos] < tThresholdRed){
	            //T线没有特征红色值
	            returnValue.TLineFind = false;
	            returnValue.ErrorMsg = "无法找到T线";
	            returnValue.Result = true;
	            return returnValue;
	        }
	        
	        int tGrayEnd = tMinPos;
	        int tGrayStart = tMinPos - (cGrayEnd - cGrayStart);
	        
	        if (tGrayStart > tGrayEnd){
	            returnValue.TLineFind = false;
	            returnValue.ErrorMsg = "找到的T线位置发生错误";
	            returnValue.Result = true;
	            return returnValue;
	        }
	        
	        returnValue.TLineFind = true;
	        returnValue.TLineStart = tGrayStart;
	        returnValue.TLineEnd = tGrayEnd;
	
	        double tAverageResultGrayCalc = tMinGrayCalc;
	       
	       //********************************************** 在C线后面, 查找背景颜色 ************************************************
	        // 计算背景色的平均灰值, 背景区取C线与T线之间的区域
	        double backTotalGray = 0;
	        double backTotalGrayCalc = 0;
	        int backLen = 0;
	        
	        int backStart = C_end + cLineLen;
	        int backEnd = tGrayStart;
	        backLen = backEnd - backStart;
	        
	        if (backEnd - backStart > 10){
	            backStart = backStart + (int)(backLen * 0.1);	//在C线后面, 加上背景区长度的0.1
	            backEnd = backEnd - (int)(backLen * 0.1);		//在T线前面, 减去背景区长度的0.1
	        }
	        
	        if (backEnd <= backStart){
	        	returnValue.Pregnant = 0;
	        	returnValue.ErrorMsg = "背景计算发生错误";
	        	returnValue.Result = false;
	        	return returnValue;
	        }
	        
	        for(int i = backStart; i < backEnd;i++){
	            backTotalGray = backTotalGray + grays[i];
	            backTotalGrayCalc = backTotalGrayCalc + grays_calc[i];
	        }
	        // 求背景色区的平均灰值
	        double backAverageGray = backTotalGray / (backEnd - backStart);
	        double backAverageGrayCalc = backTotalGrayCalc / (backEnd - backStart);
	
	        // 得到怀孕指数的算式为: (周边色-周边色中T线的最小值)/(周边色-C线平均值) * 100
	       
	       //********************** 计算怀孕指数的算法 ***************************
	        double pregnant;
	        
	        // 周边色减C的平均灰度，如果太接近，认为无法识别
	        if((backAverageGray - cGrayAverage) < 1){
	        	pregnant = 0;
	        	returnValue.Pregnant = pregnant;
	            returnValue.ErrorMsg = "C线与背景过于接近";
	            returnValue.Result = false;
	            return returnValue;
	        }
	        //三基色的算法
	        pregnant = (backAverageGrayCalc - tAverageResultGrayCalc) * 100 / (backAverageGrayCalc - cGrayAverageCalc);
	        
	        returnValue.Pregnant = pregnant;
	        returnValue.ErrorMsg = "识别成功";
	        returnValue.Result = true;
	        return returnValue;
        }
        else{
        	// A mean redness above 126 fails here with no line fields set.
        	returnValue.Result = false;
        	returnValue.ErrorMsg = "红色分量平均颜色值过大";
        	return returnValue;
        }
    }
 
    
   /**
    * Luma-only variant that works on the bitmap as given, without ColorPick. It takes the darkest
    * row of the whole image as the T line and grows a band round it. It then takes the darkest row
    * outside that band as the C line, which must lie above it (smaller y). The score divides the T
    * depth by the C depth below the background, both measured from single darkest rows.
    */
   public ReturnValue LH_OLD(Bitmap bm)
    {
        ReturnValue returnValue = new ReturnValue();
        
        int height = bm.getHeight();
        int width = bm.getWidth();
        
        int center = bm.getWidth() / 2;
        int XStart = center - width * 30 / 100;
        int XEnd = center + width * 30 / 100;
        
        int[] reds = new int[height];
        int[] greens = new int[height];
        int[] blues = new int[height];
        
        double[] grays = new double[height];

        // Same 60%-of-width column band as HCG, but each row keeps only its luma.
        for(int y = 0; y < height;y++){
            int red_total = 0;
            int green_total = 0;
            int blue_total = 0;
            
        	for(int x = XStart; x < XEnd;x++){
                int c = bm.getPixel(x, y);
                int r = (c >> 16) & 0xFF;
                int g = (c >> 8) & 0xFF;
                int b = (c >> 0) & 0xFF;
                
                red_total = red_total + r;
                green_total = green_total + g;
                blue_total = blue_total + b;
            }
        	
            reds[y] = red_total / (XEnd - XStart);
            greens[y] = green_total / (XEnd - XStart);
            blues[y] = blue_total / (XEnd - XStart);
            
            grays[y] = reds[y] * 0.299 + greens[y] * 0.587 + blues[y] * 0.114;
        }
        
        //寻找最低点,可能是C线,也可能是T线
        int minGrayPosi = 0;
        // Starts from row 0 and keeps the earliest row on ties.
        double minGrayValue = grays[0];
        for(int y = 1;y < height;y++){
        	if (grays[y] < minGrayValue){
        		minGrayPosi = y;
        		minGrayValue = grays[y];
        	}
        }
        
        double grayscnt = 0;         
        for(int y = 0; y < height;y++){
            grayscnt = grayscnt + grays[y];
        }
        double graysave = grayscnt / height;
        
        //认为背景灰色平均值的90%来作为找到C线的标志
        double minGrayThreshold = graysave * 0.9;
        
        //最小灰度值没有达到背长色的平均灰度阈值,认为没有拿到C线.直接退出
        if (minGrayThreshold < minGrayValue){
        	// The darkest row must be below 0.9 of the mean luma (mean 200 needs under 180), or
        	// the call fails with Code=01.
        	returnValue.Result = false;
        	returnValue.ErrorMsg = "无法识别(Code=01)";
        	return returnValue;
        }
        
        //增大找到最小点本身的最小灰度线
        int minGrayPosi_Min = minGrayPosi;
        // Grows the band upward to the first row brighter than the bar, and downward the same way
        // to the last row. Row 0 is never tested. When no brighter row exists, that edge stays on
        // the darkest row itself. Each edge found is the first row outside the band.
        for(int y = minGrayPosi ; y > 0;y--){
        	if (grays[y] > minGrayThreshold){
        		minGrayPosi_Min = y;
        		break;
        	}
        }
        int minGrayPosi_Max = minGrayPosi;
        for(int y = minGrayPosi ; y < height;y++){
        	if (grays[y] > minGrayThreshold){
        		minGrayPosi_Max = y;
        		break;
        	}
        }
        
        //从找到的最低点向上
        if (minGrayPosi_Min < 1){
        	// An upper edge at row 0 leaves no room above for the C line search.
        	returnValue.Result = false;
        	returnValue.ErrorMsg = "无法识别(Code=02)";
        	return returnValue;
        }
        int temp_second_minposi_up = minGrayPosi_Min - 1;
        double temp_senond_minvalue_up = grays[minGrayPosi_Min - 1];
        // Searches from the row just above the upper edge up to row 1 for the darkest row; row 0
        // is not scanned.
        for(int y = minGrayPosi_Min - 1;y > 0;y--){
        	if(grays[y] < temp_senond_minvalue_up){
        		temp_second_minposi_up = y;
        		temp_senond_minvalue_up = grays[y];
        	}
        }
        
        //从找到的最低点向下
        if(minGrayPosi_Max >= height - 1){
        	// A lower edge on the last row leaves nothing below to search, so the call fails with
        	// Code=03.
        	returnValue.Result = false;
        	returnValue.ErrorMsg = "无法识别(Code=03)";
        	return returnValue;
        }
        // Searches every row from just below the lower edge to the bottom.
        int temp_second_minposi_down = minGrayPosi_Max + 1;
        double temp_second_minvalue_down = grays[minGrayPosi_Max + 1];
        for(int y = minGrayPosi_Max + 1;y < height;y++){
        	if(grays[y] < temp_second_minvalue_down){
        		temp_second_minposi_down = y;
        		temp_second_minvalue_down = grays[y];
        	}
        }
        
        //选取上下灰度值最低的位置作为第二个紫色点
        double secondMinGrayValue;
        int secondMinGrayPosi;
        // The lower of the two candidates wins, and a tie goes to the upper one.
        if(temp_second_minvalue_down < temp_senond_minvalue_up){
        	secondMinGrayValue = temp_second_minvalue_down;
        	secondMinGrayPosi = temp_second_minposi_down;
        }
        else{
        	secondMinGrayValue = temp_senond_minvalue_up;
        	secondMinGrayPosi = temp_second_minposi_up;
        }
        
        /**
         * 1.首先都是T线比C线小
         * 2. 第一个灰度值最小值位置在上面，那么第二个灰度值最小值在下面
         * 	  第一个灰度值最小值位置在下面，那么第二个灰度值最小值在上面
         */
        if(secondMinGrayPosi >= minGrayPosi){
        	// A second line at or below the first is reported as a C band only, with Result false
        	// and the second row copied into both T fields.
        	returnValue.CLineFind = true;
            returnValue.CLineStart = minGrayPosi_Min;
            returnValue.CLineEnd = minGrayPosi_Max;
            
        	returnValue.Result = false;
            returnValue.TLineFind = false;
        	returnValue.TLineStart = secondMinGrayPosi;
            returnValue.TLineEnd = secondMinGrayPosi;
            returnValue.Pregnant = 0;
            returnValue.ErrorMsg = "T线小于C线";
            return returnValue;
        }
        
        double secondMinGrayThreshold = graysave * 0.9;
        
      //最小灰度值没有达到背长色的平均灰度阈值,认为没有拿到C线.直接退出
        if (secondMinGrayThreshold < secondMinGrayValue){
        	// The second minimum faces the same 0.9 bar and fails with Code=04 only when it is
        	// strictly above the bar.
        	returnValue.Result = false;
        	returnValue.ErrorMsg = "无法识别(Code=04)";
        	return returnValue;
        }
        
      //增大找到第二最小点本身的最小灰度线
        int secondMinGrayPosi_Min = secondMinGrayPosi;
        // Band edges for the second line mirror the first. The upward scan stops before row 0, the
        // downward scan stops before the first band's upper edge, and an edge stays on the darkest
        // row when no brighter row is met.
        for(int y = secondMinGrayPosi ; y > 0;y--){
        	if (grays[y] > secondMinGrayThreshold){
        		secondMinGrayPosi_Min = y;
        		break;
        	}
        }
        int secondMinGrayPosi_Max = secondMinGrayPosi;
        for(int y = secondMinGrayPosi ; y < minGrayPosi_Min;y++){
        	if (grays[y] > secondMinGrayThreshold){
        		secondMinGrayPosi_Max = y;
        		break;
        	}
        }
        
        
      //保存C点和T点的坐标
        returnValue.CLineFind = true;
        // The upper band is stored as C, and the band around the image-wide darkest row as T.
        returnValue.CLineStart = secondMinGrayPosi_Min;
        returnValue.CLineEnd = secondMinGrayPosi_Max;
        
        returnValue.TLineFind = true;
        returnValue.TLineStart = minGrayPosi_Min;
        returnValue.TLineEnd = minGrayPosi_Max;


       //********************************************** 在C线后面, 查找背景颜色 ************************************************
        // 计算背景色的平均灰值, 背景区取C线与T线之间的区域
        double backTotalGray = 0;
        int backLen = 0;
        
        // Background lies between the C band's lower edge and the T band's upper edge, trimmed by
        // 10% at each end when over 10 rows. An empty range returns Result true with Pregnant 0.
        int backStart = secondMinGrayPosi_Max;
        int backEnd = minGrayPosi_Min;
        backLen = backEnd - backStart;
        
        if (backEnd - backStart > 10){
            backStart = backStart + (int)(backLen * 0.1);
            backEnd = backEnd - (int)(backLen * 0.1);
        }
        
        if (backEnd <= backStart){
        	returnValue.Pregnant = 0;
        	returnValue.ErrorMsg = "背景计算发生错误";
        	returnValue.Result = true;
        	return returnValue;
        }
        
        for(int i = backStart; i < backEnd;i++){
            backTotalGray = backTotalGray + grays[i];
        }
        // 求背景色区的平均灰值
        double backAverageGray = backTotalGray / (backEnd - backStart);

        // 得到怀孕指数的算式为: (周边色-周边色中T线的最小值)/(周边色-C线最小值) * 100
       
       //********************** 计算怀孕指数的算法 ***************************
        double pregnant;
        // The score uses single darkest rows; for example, background 180, T 100 and C 120 give 80
        // * 100 / 60 = 133.3. Because the T row is the image-wide minimum, the score is at least
        // 100 whenever the background is above the C minimum.
        pregnant = (backAverageGray - minGrayValue) * 100 / (backAverageGray - secondMinGrayValue);
        
        returnValue.Pregnant = pregnant;
        returnValue.ErrorMsg = "识别成功";
        returnValue.Result = true;
        return returnValue;
    }

    /**
     * Luma-only HCG variant without ColorPick. It rejects a mean row redness above 126 and finds C
     * as the first run of rows below 0.8 of the mean luma. It takes the darkest row anywhere from
     * one C height below the band to the bottom as the T line, and accepts it only within a fixed
     * distance window. The score is truncated to an int before it is stored.
     */
    public ReturnValue HCG_BackUp(Bitmap bm)
    {
    	ReturnValue returnValue = new ReturnValue();
        
        int height = bm.getHeight();
        int width = bm.getWidth();
        
        int center = bm.getWidth() / 2;
        int XStart = center - width * 30 / 100;
        int XEnd = center + width * 30 / 100;
        
        int[] reds_old = new int[height];
        int[] reds = new int[height];
        int[] greens = new int[height];
        int[] blues = new int[height];
        
        double[] grays = new double[height];

        for(int y = 0; y < height;y++){
        	int color_h = 0;
            int red_total = 0;
            int green_total = 0;
            int blue_total = 0;
            
        	for(int x = XStart; x < XEnd;x++){
                int c = bm.getPixel(x, y);
                int r = (c >> 16) & 0xFF;
                int g = (c >> 8) & 0xFF;
                int b = (c >> 0) & 0xFF;
                
                int gray = r*2 - g - b;
                color_h = color_h + gray;
                
                red_total = red_total + r;
                green_total = green_total + g;
                blue_total = blue_total + b;
            }
        	
            reds_old[y] = color_h / (XEnd - XStart);
            reds[y] = red_total / (XEnd - XStart);
            greens[y] = green_total / (XEnd - XStart);
            blues[y] = blue_total / (XEnd - XStart);
            
            grays[y] = reds[y] * 0.299 + greens[y] * 0.587 + blues[y] * 0.114;
        }
        
        int avecnt = 0;
        double grayscnt = 0;         
        for(int y = 0; y < height;y++){
            avecnt = avecnt + reds_old[y];
            grayscnt = grayscnt + grays[y];
        }
        int ave = avecnt / height;
        double graysave = grayscnt / height;
        
        
        // The C bar is 0.8 of the mean luma (mean 200 gives 160), and the C band is the first run
        // of rows below it; a row equal to the bar neither opens nor closes the band.
        double cGrayThreshold = graysave;
        if (ave <= 126){
        	cGrayThreshold = cGrayThreshold * 0.8;
            if (ave < 2){
                ave = 0;
            }
            else{
                ave = ave * 2;
            }
        }
        else{
            returnValue.Result = false;
            returnValue.ErrorMsg = "红色分量平均颜色值过大";
            return returnValue;
        }
        
        int C_start = 0;
        int C_end = 0;
        boolean C_find = false;

        for(int y = 0;y < height;y++){
            if (grays[y] < cGrayThreshold && !C_find){
                C_find = true;
                C_start = y;
            }
            if (C_find && (grays[y] > cGrayThreshold)){
                C_end = y;
                break;
            }
        }
        //如果C线找不到
        if (!C_find){
        	returnValue.ErrorMsg = "没有找到C线";
        	returnValue.Result = false;
        	return returnValue;
        }
        //C线没有结束位置,也判断为不存在
        if (C_start >= C_end){
        	returnValue.ErrorMsg = "没有找到C线";
        	returnValue.Result = false;
        	return returnValue;
        }
        // C线太靠近最下面,为不正确检测,排除干扰
        if(height - C_end < 30){
        	returnValue.ErrorMsg = "C线位置太靠下面";
        	returnValue.Result = false;
        	return returnValue;
        }
        //识别C线
        returnValue.CLineFind = true;
        returnValue.CLineStart = C_start;
        returnValue.CLineEnd = C_end;
        
        // 计算C线的平均灰值
        int cLineLen = C_end - C_start;
        int cGrayStart = C_start;
        int cGrayEnd = C_end;

        // For bands over 10 rows, 5% (truncated) is trimmed from each end before averaging; for
        // example, rows 40 to 60 become 41 to 59.
        if (cLineLen > 10){
            cGrayStart = cGrayStart + (int)(cLineLen * 0.05);
            cGrayEnd = cGrayEnd - (int)(cLineLen * 0.05);
        }

        double cGrayTotal = 0;
        for(int i = cGrayStart; i < cGrayEnd;i++){
            cGrayTotal = cGrayTotal + grays[i];
        }
        double cGrayAverage = cGrayTotal / (cGrayEnd - cGrayStart);

        // 从C线后面抽样一组测试值,找最小测试值作T线
        double tMinGray = 256;
        int tMinPos = 0;
        // tSearchStart is one C height below C_end. If it is at or past the bottom, the loop is
        // empty, tMinPos stays 0 and the distance check below rejects it.
        int tSearchStart = C_end + cLineLen;
        
        for(int i = tSearchStart;i < height;i++){
            if (grays[i] < tMinGray){
                tMinPos = i;
                tMinGray = grays[i];
            }
        }
        
        int tGrayEnd = tMinPos;
        int tGrayStart = tMinPos - (cGrayEnd - cGrayStart);
        
        
        // The T row must lie 3.5 to 5 trimmed C heights below the trimmed C end, both bounds
        // inclusive. For example, trimmed rows 41 to 59 (18 rows) give rows 122 to 149.
        int tMinEnd = cGrayEnd + (int)((cGrayEnd - cGrayStart) * 3.5);
        int tMaxEnd = cGrayEnd + (cGrayEnd - cGrayStart) * 5;
        
        if (tGrayEnd > tMaxEnd || tGrayEnd < tMinEnd){
            returnValue.TLineFind = false;
            returnValue.ErrorMsg = "找到的T线位置发生错误";
            returnValue.Result = true;
            return returnValue;
        }
        
        if (tGrayStart > tGrayEnd){
            returnValue.TLineFind = false;
            returnValue.ErrorMsg = "找到的T线位置发生错误";
            returnValue.Result = true;
            return returnValue;
        }
        
        returnValue.TLineFind = true;
        returnValue.TLineStart = tGrayStart;
        returnValue.TLineEnd = tGrayEnd;

        double tAverageResultGray = tMinGray;

        double backTotalGray = 0;
        double backAverageGray = 0;
        
        
        // Background runs from tSearchStart to the T band start, with the same 10% trimming as
        // HCG; an empty range returns Result true with Pregnant 0.
        int backLen = tGrayStart - tSearchStart;
        
        int backStart = tSearchStart;
        int backEnd = tGrayStart;
        if (backEnd - backStart > 10){
            backStart = tSearchStart + (int)(backLen * 0.1);
            backEnd = tGrayStart - (int)(backLen * 0.1);
        }
        
        if (backEnd <= backStart){
        	returnValue.Pregnant = 0;
        	returnValue.ErrorMsg = "背景计算发生错误";
        	returnValue.Result = true;
        	return returnValue;
        }
        
        for(int i = backStart; i < backEnd;i++){
            backTotalGray = backTotalGray + grays[i];
        }

        backAverageGray = backTotalGray / (backEnd - backStart);

        int pregnant;
        if((backAverageGray - cGrayAverage) < 1){
        	pregnant = 0;
        	returnValue.Pregnant = pregnant;
            returnValue.ErrorMsg = "C线与背景过于接近";
            returnValue.Result = false;
            return returnValue;
        }

        // Luma-based score truncated toward zero by the int cast; for example, 42.9 becomes 42.
        pregnant = (int)((backAverageGray - tAverageResultGray) * 100 / (backAverageGray - cGrayAverage));
        returnValue.Pregnant = pregnant;
        returnValue.ErrorMsg = "识别成功";
        returnValue.Result = true;
        return returnValue;
    }
    
    
    
    
}
