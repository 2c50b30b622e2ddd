/*
 * Turns orientation sensor readings into a rotation animation on a compass image, choosing an
 * offset from how the device is held. Pitch and roll pick one of four poses, each adding 270, 90,
 * 0 or 180 degrees to the negated azimuth, and when no pose matches, the last pose kept in flag is
 * reused. Each event animates from the previous target, kept in the static preAngle, to the new
 * one over 20 ms and holds the end state.
 */
package com.app.choumei.edog.common;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class MySensorEventListener implements SensorEventListener{
	/**
	 * It starts at 3, the zero-offset pose, so an ambiguous first reading still has a pose to use.
	 */
	private int flag=3;
	ImageView compassLuopan;
	Animation mAnimation ;
	public MySensorEventListener(ImageView mCompassLuopan){
		this.compassLuopan=mCompassLuopan;
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION){
			float ang = event.values[0];
			//当手机竖着放在包里,没有翻转,面对自己		1		右
			//当手机竖着放在包里,翻转180度,背对自己		2		左
			//当手机横着放在包里,没有翻转,面对自己		3		下
			//当手机横着放在包里,翻转180度,背对自己		4		上
			
			float pitch = event.values[1];
			float roll = event.values[2];
			// With pitch 5, roll 45 and azimuth 30, for example, pose 1 is chosen and the target
			// is 270 - 30 = 240 degrees.
			if(pitch>-15&&pitch<15&&roll>30){
				// The pivot is the image centre, and measured sizes are zero until layout, which
				// would put the pivot at the corner.
				mAnimation = new RotateAnimation(preAngle, 270-ang, compassLuopan.getMeasuredWidth() / 2,compassLuopan.getMeasuredHeight() / 2);
				preAngle = 270-ang;
				
				flag=1;
				
			}else if(pitch>-15&&pitch<15&&roll<-30){
				mAnimation = new RotateAnimation(preAngle, 90-ang, compassLuopan.getMeasuredWidth() / 2,compassLuopan.getMeasuredHeight() / 2);
				preAngle = 90-ang;
				
				flag=2;
			}else if(roll>-15&&roll<15&&pitch<-30){
				mAnimation = new RotateAnimation(preAngle, -ang, compassLuopan.getMeasuredWidth() / 2,compassLuopan.getMeasuredHeight() / 2);
				preAngle = -ang;
				
				flag=3;
				
			}else if(roll>-15&&roll<15&&pitch>30){
				mAnimation = new RotateAnimation(preAngle, 180-ang, compassLuopan.getMeasuredWidth() / 2,compassLuopan.getMeasuredHeight() / 2);
				preAngle = 180-ang;
				
				flag=4;
			}else{
				//根据前一方向flag,判断方向,执行旋转动画
				doRotate(flag,ang);
			}
			mAnimation.setDuration(20);
			mAnimation.setFillAfter(true);
			compassLuopan.startAnimation(mAnimation);
		}
	}
	
	/**
	 * The flag parameter shadows the field. Any value other than 1 to 3 takes the 180 offset,
	 * which is how pose 4 is handled.
	 */
	private void doRotate(int flag,float ang) {
		if(flag==1){
			mAnimation = new RotateAnimation(preAngle, 270-ang, compassLuopan.getMeasuredWidth() / 2,compassLuopan.getMeasuredHeight() / 2);
			preAngle = 270-ang;
		}else if(flag==2){
			mAnimation = new RotateAnimation(preAngle, 90-ang, compassLuopan.getMeasuredWidth() / 2,compassLuopan.getMeasuredHeight() / 2);
			preAngle = 90-ang;
		}else if(flag==3){
			mAnimation = new RotateAnimation(preAngle, -ang, compassLuopan.getMeasuredWidth() / 2,compassLuopan.getMeasuredHeight() / 2);
			preAngle = -ang;
		}else{
			mAnimation = new RotateAnimation(preAngle, 180-ang, compassLuopan.getMeasuredWidth() / 2,compassLuopan.getMeasuredHeight() / 2);
			preAngle = 180-ang;
		}
	}

	/**
	 * Static, so all listeners share one starting angle, and it persists across instances.
	 */
	public static float preAngle = 0;
}
