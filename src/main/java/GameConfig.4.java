/**
 * Shared game state kept in static fields; updateSprites advances every effect slot by one frame
 * and applies its hits.
 */
public final class GameConfig{
	public static MainMidlet midlet;
	public static short scrollX;	
	public static short floorY;
	public static short jumpPower2;
	public static short bandY2;
	public static short areaWidth;
	public static short barMaxLen;
	public static short baseY;
	public static short focusIndex;
	public static short tileWidth;
	public static short worldWidth;
	private static short beamTimer;
	public static short scaleDiv = 2;
	public static short scaleMul=3;
	public static short frameCount = 600;
	public static short maxEnemies = 70;
	/**
	 * Rows: 0,1 x,y; 4 type, 0 meaning empty; 5,6 velocity; 8 state, and state 7 is skipped by
	 * every test here.
	 */
	public static short[][] enemies;
	private static short[][] bullets;
	public static short[][] enemyTypes;
	public static int score;
	public static short bonusAmount;
	public static short controlFlags;
	public static short bonusThreshold;
	public static short bonusCounter;
	public static short flashTimer=0;
	public static short lastBonus;
	public static short difficultyScore = 0;
	private static short bulletCount;
	private static short bulletsLeft;
	/**
	 * At least 25 rows, one per slot: 0,1 whole x,y; 2,3 x,y remainder in hundredths; 4 tag, 0
	 * meaning free; 5 lifetime, decremented every frame; 6 phase, 0 falling, 1 past bandY2, 2
	 * after a blast; 7,8 x,y velocity.
	 */
	private static short[][] effects;
	public static byte ammoFlag = 0;
	public static short[][] itemTable;
	public static short comboCap = 50;
	public static short[] hitHistogram;
	public static String bannerText;
	public static short bannerTimer;
	private static byte[] killCounts;
	public static byte fadeLevel=0;
	public static short bossType;
	public static short cloudCount;
	public static short bonusFlag;
	public static short baseTime = 800;
	public static short ammoReserve = 0;
	
	public static void updateSprites () {
		byte slotIndex, effectTag;
		for (slotIndex=0; slotIndex<25; slotIndex++) {
			if (effects[slotIndex][4]!= 0) {
				// The tag is copied before anything below can clear slot field 4 (it becomes 0 at
				// lifetime -4), so every branch in this frame still sees the tag the slot started
				// the frame with.
				effectTag=(byte) effects[slotIndex= (byte) (slotIndex)][4];
				// Velocity is scaled by scaleMul/scaleDiv into the hundredths remainder; with 3/2,
				// a velocity of 100 adds 150, which the loops below carry as one whole unit with
				// 50 left.
				effects[slotIndex][2] += effects[slotIndex][7] * scaleMul / scaleDiv;
				effects[slotIndex][3] += effects[slotIndex][8] * scaleMul / scaleDiv;
				// Wind only pushes slots still in phase 0; at difficultyScore 200 it adds 150
				// hundredths per frame.
				if (effects[slotIndex][6] == 0 && difficultyScore > 150)
					effects[slotIndex][2] += (difficultyScore - 150) * 3;
				if (effects[slotIndex][6] == 0 && difficultyScore < -150)
					effects[slotIndex][2] += (difficultyScore + 150) * 3;
				while (effects[slotIndex][2] >= 100) {
					effects[slotIndex][2] -= 100;
					effects[slotIndex][0]++;
				}
				while (effects[slotIndex][2] <= -100) {
					effects[slotIndex][2] += 100;
					effects[slotIndex][0]--;
				}
				while (effects[slotIndex][3] >= 100) {
					effects[slotIndex][3] -= 100;
					effects[slotIndex][1]++;
				}
				while (effects[slotIndex][3] <= -100) {
					effects[slotIndex][3] += 100;
					effects[slotIndex][1]--;
				}
				effects[slotIndex][5]--;
				// fadeLevel follows the last 20 frames of a tag-20 slot. At exactly 10, every
				// enemy not exempt is removed and popups are spread across the world.
				if (effectTag == 20 && effects[slotIndex][5] <= 20) {
					fadeLevel = (byte)effects[slotIndex][5];
					if (effects[slotIndex][5] == 10) {
						for (short enemyIndex=0; enemyIndex<maxEnemies; enemyIndex++) {
							// This is the exact negation of the exemption used for blasts below,
							// so the tag-20 sweep spares the same enemies.
							if (enemies[enemyIndex][8] != 7 
									&& enemies[enemyIndex][4] != 0
									&& ( (beamTimer & 0xF) != 15
										&& (beamTimer & 0xF) != enemies[enemyIndex][4]
									|| effectTag - 16 << 4 == (beamTimer & 0xF0))) {

								resetMonster(enemyIndex);
								hitHistogram[(frameCount / comboCap) % 20]++;

								if ((controlFlags & 112) == 96 && effectTag == 13 + (controlFlags & 15))
									if (++bonusCounter == bonusThreshold) {
										if (bonusCounter == bonusThreshold) {
											score += bonusAmount;
											flashTimer = 30;
											setCombo((short) 7);
											lastBonus = bonusAmount;
										}
									}
							}

							GameCanvas.playSound(22);
						}
						ammoReserve = baseTime;

						// 100 popups spread evenly across the world; worldWidth 2000 gives a
						// spacing of 20.
						short spacing = (short) (worldWidth / (short) 100);
						
						for (short popupIndex=0; popupIndex<100; popupIndex++) {
							addPopup((short) (spacing * popupIndex), (short) -500, (short) (MainMidlet.randomInt(5)+1));
						}

						setCombo((short) 9);
					}
				}

				if (effects[slotIndex][4]>=4 
					&& effects[slotIndex][4]<=6) {

					int delta, range = 0;
					short xOffset, initialOffset;

					initialOffset= (short) (xOffset = (short) 
							(MainMidlet.spriteData[344] / 2));

					// Compared against a squared distance: a half-width of 10 gives 80, a trigger
					// radius of about 9.
					int distance = (short) (initialOffset << 3);

					// Enemy sprite records are 10 shorts at (103 + type - 1) * 10; fields 4 and 5
					// are halved to reach the centre, so type 1 reads 1034 and 1035.
					for (short enemyIndex=0; enemyIndex<maxEnemies; enemyIndex++)
						if (enemies[enemyIndex][4] != 0 && enemies[enemyIndex][8] != 7) {
							// The world wraps horizontally, so x distances are folded into
							// -worldWidth/2..worldWidth/2 before squaring; every distance test
							// below repeats this fold.
							if ((delta = (short) (effects[slotIndex][0]
									+ initialOffset
									- (enemies[enemyIndex][0] + MainMidlet.spriteData[(103 + (enemies[enemyIndex][4] - 1)) * 10 + 4] / 2))) > (worldWidth / 2))
								delta -= worldWidth;
							
							if (delta < -(worldWidth/2)) {
								delta += worldWidth;
						}

							range = delta * delta;

							// The x term alone is checked first, so y is only computed for enemies
							// that could still be in range.
							if (range < distance) {
								range += (delta = (short) (effects[slotIndex][1]
										- areaWidth 
										+ xOffset
										- (enemies[enemyIndex][1] + MainMidlet.spriteData[(103 + (enemies[enemyIndex][4] - 1)) * 10 + 5] / 2))) * delta;

								if (enemies[enemyIndex][8] != 1 &&range < distance) {
									// Setting lifetime to 0 makes the detonation block further
									// down fire in this same frame. The > 0 guard stops a slot
									// already past detonation, whose lifetime is negative, from
									// being reset to 0 and exploding twice.
									if (effects[slotIndex][5] > 0) effects[slotIndex][5]=0;
									// Ends the loop after the first trigger.
									enemyIndex=maxEnemies;
								}
							}
						}
				}

				
				if ((effects[slotIndex][4] == 16 
					|| effects[slotIndex][4] == 17) && effects[slotIndex][6] == 1) {

					int yDiff, range = 0;
					short deltaX, deltaY;
					for (short enemyIndex=0; enemyIndex<maxEnemies; enemyIndex++) {
						if (enemies[enemyIndex][8] != 7 
							&& enemies[enemyIndex][4] != 0) {

							deltaX = (short) (effects[slotIndex][0] - enemies[enemyIndex][0]);
							deltaY = (short) (effects[slotIndex][1] - areaWidth - enemies[enemyIndex][1]);

							if (deltaX > worldWidth / 2)
								deltaX -= worldWidth;

							if (deltaX < -(worldWidth/2))
								deltaX += worldWidth;

							if (deltaX > -GameCanvas.attractRange
								&& deltaX < GameCanvas.attractRange) {

								short speed= (short) 1;
								// enemyTypes row 7 caps the per-frame step on each axis and must
								// be positive; zero throws as soon as deltaX is nonzero. With a
								// cap of 8 and deltaX 50 the divisor is 7 and the step 7. Both
								// axes share each divisor, so the direction is kept.
								if (deltaX> enemyTypes[enemies[enemyIndex][4]][7])
									speed = (short) (deltaX / enemyTypes[enemies[enemyIndex][4]][7] + 1);
								if (deltaX<-enemyTypes[enemies[enemyIndex][4]][7])
									speed = (short) (-(deltaX / enemyTypes[enemies[enemyIndex][4]][7] - 1));

								deltaX = (short) (deltaX / speed);
								deltaY = (short) (deltaY / speed);

								speed = (short) 1;
								if (deltaY> enemyTypes[enemies[enemyIndex][4]][7])
									speed = (short) (deltaY / enemyTypes[enemies[enemyIndex][4]][7] + 1);
								if (deltaY<-enemyTypes[enemies[enemyIndex][4]][7])
									speed = (short) (-(deltaY / enemyTypes[enemies[enemyIndex][4]][7] - 1));
								deltaX = (short) (deltaX / speed);
								deltaY = (short) (deltaY / speed);

								// Field 7 gets 4 when the enemy's current horizontal motion points
								// away from the effect.
								if ((deltaX > 0 && (enemies[enemyIndex][5] < 0)) 
									|| (deltaX < 0 && (enemies[enemyIndex][5] > 0)))
									enemies[enemyIndex][7] = 4;

								enemies[enemyIndex][8] = 3;
								enemies[enemyIndex][10] = 2;
								enemies[enemyIndex][9] = 10;
								enemies[enemyIndex][5] = (short) (deltaX);
								enemies[enemyIndex][6] = (short) (deltaY);
							}
						}
					}
				}

				if ((effects[slotIndex][4] == 13
					|| effects[slotIndex][4] == 16 
					|| effects[slotIndex][4] == 17)
					&& effects[slotIndex][5] % 2 == 0) {

					int delta, range = 0;

					short 
						targetWidth = 0,
						halfWidth;

					if (effects[slotIndex][4] == 13)
						targetWidth = MainMidlet.spriteData[364];
					if (effects[slotIndex][4] == 16
						|| effects[slotIndex][4] == 17)
						targetWidth = (short) (MainMidlet.spriteData[404]<< 1);
					
					halfWidth = (short) (targetWidth / 2);

					for (short enemyIndex=0; enemyIndex<maxEnemies; enemyIndex++) {
						if (enemies[enemyIndex][4] != 0
							&& enemies[enemyIndex][8] != 7) {
							if ((delta = (short) (effects[slotIndex][0]
									+ halfWidth
									- (enemies[enemyIndex][0] + MainMidlet.spriteData[(103 + (enemies[enemyIndex][4] - 1)) * 10 + 4] / 2))) > (worldWidth / 2))
								delta -= worldWidth;
							
							if (delta < -(worldWidth/2)) {
								delta += worldWidth;
							}
							range = delta * delta;

							// The squared x distance is compared with a plain width: width 20
							// gives 60, about 7.7 units. Only enemies above the effect's centre
							// line are slowed.
							if (range < targetWidth * 3 && effects[slotIndex][1] - areaWidth + halfWidth > enemies[enemyIndex][1]) {
								enemies[enemyIndex][9] = 5;
								enemies[enemyIndex][5] /= 2;
								enemies[enemyIndex][6] = (short) (enemies[enemyIndex][6]*75/100);
								if (effects[slotIndex][4] == 13)
									enemies[enemyIndex][10] = 1;
								if (range< targetWidth << 1) {
									if (effectTag == 16) enemies[enemyIndex][5] = 0;
								}
							}
						}
					}
				}

				// Detonation runs at lifetime 0, and tag 18 also pulses at every multiple of 20:
				// 60, 40, 20, 0.
				if (effects[slotIndex][5] == 0 
					|| (effects[slotIndex][5] % 20 == 0 && effectTag == 18)) {
					effects[slotIndex][6] = 2;
					effects[slotIndex][7] = 0;
					effects[slotIndex][8] /= 2;

					short 
						delta=0,
						damageRange = 0,
						damageRangeSquared = 0;

					if (effectTag > 0 && effectTag <= 9) {
						if (effectTag== 1 || effectTag== 2
							|| effectTag == 4 || effectTag == 5
							|| effectTag == 7 || effectTag == 8) {
							// Shifts the slot so the blast sprite (654/655) is centred where the
							// shell sprite (344/345) was.
							effects[slotIndex][0] -=
								(short) ((
										MainMidlet.spriteData[654]
										- MainMidlet.spriteData[344]) / 2);

							effects[slotIndex][1] -=
								(short) ((
										MainMidlet.spriteData[655]
										- MainMidlet.spriteData[345]) / 2);

							damageRangeSquared = MainMidlet.spriteData[654];
						}
						
						if (effectTag == 3 || effectTag == 6 || effectTag == 9) {
							effects[slotIndex][0] -=
								(short) ((MainMidlet.spriteData[664] - MainMidlet.spriteData[344]) / 2);
							effects[slotIndex][1] -=
								(short) ((MainMidlet.spriteData[665] - MainMidlet.spriteData[345]) / 2);

							damageRangeSquared = MainMidlet.spriteData[664];
						}

						// damageRange is the offset from the slot corner to the blast centre. The
						// square is kept in a short, so widths above 181 overflow. Width 40 gives
						// offset 20; tags 2, 5 and 8 widen it to 50, giving 2500.
						damageRange = (short) (damageRangeSquared / 2);
						
						if (effectTag == 2 || effectTag == 5 || effectTag == 8) {
							damageRangeSquared += damageRangeSquared / 4;
						}
						
						damageRangeSquared *= damageRangeSquared;

						if (effectTag >= 7 && effectTag <= 9)
							ammoFlag=0;
					}

					if (effectTag == 19 || effectTag == 17) {

						effects[slotIndex][0] -=
							(short) ((MainMidlet.spriteData[664]
								- MainMidlet.spriteData[424]) / 2);
						effects[slotIndex][1] -=
							(short) ((MainMidlet.spriteData[665]
								- MainMidlet.spriteData[425]) / 2);
						short amt;
						// amt is double the width: width 40 gives offset 20 and a squared reach of
						// 6400. Widths above 90 overflow the short.
						amt=(short) (MainMidlet.spriteData[664] << 1);
						damageRange = (short) (amt / 4);
						
						damageRangeSquared = (short) (amt * amt);
					}

					if (effectTag == 18) {
						short amt;
						amt=(short) (MainMidlet.spriteData[664]);
						damageRange = (short) (amt/2);
						
						damageRangeSquared = (short) (amt*amt);
					}
					
					// Only bullets in state 2 can be hit; their x is column times tileWidth, and
					// their y is the fixed row barMaxLen. A hit counts against bulletsLeft and
					// against its column in killCounts.
					for (short monsterIndex=0; monsterIndex<bulletCount; monsterIndex++) {

						if (bullets[monsterIndex][2] == 2) {

							if ((delta = (short) (effects[slotIndex][0]
									+ damageRange
									- (bullets[monsterIndex][0] * tileWidth
									+ MainMidlet.spriteData[234] / 2))) > (worldWidth / 2))
								delta -= worldWidth;
							
							if (delta < -(worldWidth/2)) {
								delta += worldWidth;
							}								
							
							int range = (int) (delta * delta);

							if (range < damageRangeSquared << 2
								&& range
								+ ((delta = (short) (effects[slotIndex][1]
										- areaWidth
										+ damageRange
										- (barMaxLen
										- MainMidlet.spriteData[235] / 2))) * delta) < (damageRangeSquared << 1)) {
								if (bossType == 19)
									bonusFlag = 1;

								bullets[monsterIndex][2] = 3;
								bullets[monsterIndex][1] = 100;

								if ((controlFlags & 112) == 48) {
									if (++bonusCounter == bonusThreshold) {
										bullets[monsterIndex][3] = (short) (2000
												+ (controlFlags & 15) - 1);

									}
								}
								bulletsLeft--;
								killCounts[bullets[monsterIndex][0]]++;
							}
						}
					}
					short adjustment;
					adjustment = 0;

					for (short enemyIndex=0; enemyIndex<maxEnemies; enemyIndex++) {

						if (enemies[enemyIndex][4] != 0
							&& enemies[enemyIndex][8] != 7) {

							if ((delta = (short) (effects[slotIndex][0]
									+ damageRange
									- (enemies[enemyIndex][0]
									+ MainMidlet.spriteData[(103 + (enemies[enemyIndex][4] - 1)) * 10 + 4] / 2))) > (worldWidth / 2))
								delta -= worldWidth;
							
							if (delta < -(worldWidth/2)) {
								delta += worldWidth;
							}

							int range = (int) (delta * delta);

							// Three rings by squared distance. Within 1x the enemy is destroyed.
							// Within 3x it is thrown off with doubled velocity. Enemies in state 1
							// are never destroyed here; within 4x they are tossed upward at
							// random.
							if (range < damageRangeSquared * 10) {
								range += (delta = (short) (effects[slotIndex][1]
									- areaWidth
									+ damageRange
									- (enemies[enemyIndex][1]
									+ MainMidlet.spriteData[(103 + (enemies[enemyIndex][4] - 1)) * 10 + 5] / 2))) * delta;
								if (enemies[enemyIndex][8] != 1 && range < damageRangeSquared) {
									// (effectTag - 16) << 4 is compared with the high nibble of
									// beamTimer; tag 17 gives 0x10, and any tag below 16 gives a
									// negative value that never matches, so for those tags only
									// the low nibble decides. An enemy is spared when the low
									// nibble is 15 or equals its type and the high nibble does not
									// match.
									if (((beamTimer & 0xF) == 15
										|| (beamTimer & 0xF) == enemies[enemyIndex][4])
										&& effectTag - 16 << 4 != (beamTimer & 0xF0)) {
										continue;
									}
									resetMonster(enemyIndex);									
									adjustment++;									
									
									if (bossType==9) cloudCount=1;
									
									if ((controlFlags & 112) == 96 && effectTag == 13 + (controlFlags & 15))
										if (++bonusCounter == bonusThreshold) {
											if (bonusCounter == bonusThreshold) {
												score += bonusAmount;
												flashTimer = 30;
												setCombo((short) 7);
												lastBonus = bonusAmount;
											}
										}
								} else
									if (enemies[enemyIndex][8] != 1
									&& range< damageRangeSquared * 3) {
									int invert;

									// Velocity is flipped only when the enemy is moving toward the
									// blast.
									if ((invert = (short) (effects[slotIndex][0] - enemies[enemyIndex][0])) > worldWidth / 2)
										invert -= worldWidth;
										
									if (invert < -(worldWidth/2)) {
										invert += worldWidth;
									}

									if ((invert > 0 && enemies[enemyIndex][5] > 0) 
										|| (invert < 0 && enemies[enemyIndex][5] < 0)) {
										enemies[enemyIndex][5] = (short) -enemies[enemyIndex][5]; enemies[enemyIndex][7] = 4;
									}

									enemies[enemyIndex][5] = (short) (enemies[enemyIndex][5] << 1); enemies[enemyIndex][6] = (short) (enemies[enemyIndex][6]<<1);
									enemies[enemyIndex][8] = 6;
									enemies[enemyIndex][9] = 20;
								} else if (enemies[enemyIndex][8] == 1) {
									if (range< damageRangeSquared << 2) {
										enemies[enemyIndex][5] = (short) (MainMidlet.randomRange(enemyTypes[enemies[enemyIndex][4]][6], enemyTypes[enemies[enemyIndex][4]][7]));
										if (MainMidlet.randomInt(2) == 0) {
											enemies[enemyIndex][5] = (short) -enemies[enemyIndex][5];
										}
										
										enemies[enemyIndex][6] = (short) -(MainMidlet.randomRange(enemyTypes[enemies[enemyIndex][4]][6], enemyTypes[enemies[enemyIndex][4]][7]));																		
										enemies[enemyIndex][5] = (short) (enemies[enemyIndex][5] << 1);
										enemies[enemyIndex][8] = 6;
										enemies[enemyIndex][9] = 20;
									}

								}
							}
						}
					}

					addSlot((short) (effects[slotIndex][0] + (damageRange - MainMidlet.spriteData[674] / 2)));

					// adjustment counts enemies destroyed by this blast. Column 1 thresholds in
					// itemTable must ascend. A count equal to itemTable[0][1] earns both combo 3
					// and tier 0.
					if (adjustment > 0) {
						MainMidlet.playMusic(22);
						// 20 time buckets: frameCount 600 with comboCap 50 lands in bucket 12.
						hitHistogram[(frameCount / comboCap) % 20] += adjustment;

						if (adjustment > 0 && adjustment <= itemTable[0][1])
							setCombo((short) 3);

						if (adjustment >= itemTable[0][1] && adjustment < itemTable[1][1]) {
							itemTable[0][0]++;
							score += itemTable[0][2];
							setCombo((short) 6);
							bannerText = MainMidlet.getString(10);
							bannerTimer = 20;
						}

						if (adjustment >= itemTable[1][1] && adjustment < itemTable[2][1]) {
							itemTable[1][0]++;
							score += itemTable[1][2];
							setCombo((short) 7);
							bannerText = MainMidlet.getString(9);
							bannerTimer = 20;
						}

						if (adjustment >= itemTable[2][1] && adjustment < itemTable[3][1]) {
							itemTable[2][0]++;
							score += itemTable[2][2];
							setCombo((short) 8);
							bannerText = MainMidlet.getString(15);
							bannerTimer = 20;
						}

						if (adjustment >= itemTable[3][1]) {
							itemTable[3][0]++;
							score += itemTable[3][2];
							setCombo((short) 9);
							bannerText = MainMidlet.getString(8);
							bannerTimer = 20;
							MainMidlet.playMusic(11);
							MainMidlet.playMusic(26);
						}

					} else
						MainMidlet.playMusic(23);

					if (effectTag == 1
						|| effectTag == 4 
						|| effectTag == 7) {
						// Fragments spread 2*scaleMul*scaleDiv to either side, 12 with the
						// defaults; bigger blasts pass larger second and third arguments.
						addPopup((short) (effects[slotIndex][0] - 2 * scaleMul * scaleDiv), (short) -250, (short) 2);
						addPopup((short) (effects[slotIndex][0] + 2 * scaleMul * scaleDiv), (short) -250, (short) 2);
						addPopup(effects[slotIndex][0],  (short) -250, (short) 3);
						addPopup((short) (effects[slotIndex][0] - 2 * scaleMul * scaleDiv), (short) 250, (short) 2);
						addPopup((short) (effects[slotIndex][0] + 2 * scaleMul * scaleDiv), (short) 250, (short) 2);
						addPopup(effects[slotIndex][0], (short) 250, (short) 3);
					}
					
					if (effectTag == 2 || effectTag == 5 
						|| effectTag == 8 || effectTag == 18) {
						addPopup((short) (effects[slotIndex][0] - 2 * scaleMul * scaleDiv), (short) -300, (short) 3);
						addPopup((short) (effects[slotIndex][0] + 2 * scaleMul * scaleDiv), (short) -300, (short) 3);
						addPopup(effects[slotIndex][0],  (short) -300, (short) 4);
						addPopup((short) (effects[slotIndex][0] - 2 * scaleMul * scaleDiv), (short) 300, (short) 3);
						addPopup((short) (effects[slotIndex][0] + 2 * scaleMul * scaleDiv), (short) 300, (short) 3);
						addPopup(effects[slotIndex][0], (short) 300, (short) 4);
					}
					
					if (effectTag == 3 
						|| effectTag == 6
						|| effectTag == 9) {
						addPopup((short) (effects[slotIndex][0] - 2 * scaleMul * scaleDiv), (short) -350,  (short) 4);
						addPopup((short) (effects[slotIndex][0] + 2 * scaleMul * scaleDiv), (short) -350,  (short) 4);
						addPopup(effects[slotIndex][0],  (short) -350, (short) 5);
						addPopup((short) (effects[slotIndex][0] - 2 * scaleMul * scaleDiv), (short) 350, (short) 4);
						addPopup((short) (effects[slotIndex][0] + 2 * scaleMul * scaleDiv), (short) 350, (short) 4);
						addPopup(effects[slotIndex][0], (short) 350, (short) 5);
					}
				
					if (effectTag == 19 || effectTag == 17) {
						addPopup((short) (effects[slotIndex][0] - 2 * scaleMul * scaleDiv), (short) -400,  (short) 3);
						addPopup((short) (effects[slotIndex][0] + 2 * scaleMul * scaleDiv), (short) -400,  (short) 3);

						addPopup((short) (effects[slotIndex][0] - 1 * scaleMul * scaleDiv), (short) -400,  (short) 4);
						addPopup((short) (effects[slotIndex][0] + 1 * scaleMul * scaleDiv), (short) -400,  (short) 4);

						addPopup(effects[slotIndex][0],  (short) -400, (short) 5);

						addPopup((short) (effects[slotIndex][0] - 2 * scaleMul * scaleDiv), (short) 400, (short) 3);
						addPopup((short) (effects[slotIndex][0] + 2 * scaleMul * scaleDiv), (short) 400, (short) 3);

						addPopup((short) (effects[slotIndex][0] - 1 * scaleMul * scaleDiv), (short) 400,  (short) 4);
						addPopup((short) (effects[slotIndex][0] + 1 * scaleMul * scaleDiv), (short) 400,  (short) 4);

						addPopup(effects[slotIndex][0], (short) 400, (short) 5);						
					
					}
				}

				// The slot lingers four frames after detonating at 0 before it is freed.
				if (effects[slotIndex][5] == -4)
					effects[slotIndex][4] = 0;

				if (effectTag > 0 && effectTag <= 9) {
				
					if (effects[slotIndex][1] > bandY2 && effects[slotIndex][6] == 0) {
						effects[slotIndex][6] = 1;
						// Crossing bandY2 switches to phase 1 and replaces vy with
						// 5*barMaxLen*scaleDiv/scaleMul.
						effects[slotIndex][8] = (short) (5
								* barMaxLen
								* scaleDiv / scaleMul);
										addSlot(effects[slotIndex][0]);
										MainMidlet.playMusic(21);
					}

					if (effects[slotIndex][6] == 0) {
						effects[slotIndex][8] += 60; // gravity
						effects[slotIndex][7] = (short) (effects[slotIndex][7] * 98/100); // drag force					
								// Beyond ±150, wind adds to x velocity: difficultyScore 200 adds
								// 10 per frame.
								if (difficultyScore > 150)
								effects[slotIndex][7] += (difficultyScore - 150) / 5;
							if (difficultyScore < -150)
							effects[slotIndex][7] += (difficultyScore + 150) / 5;
					}

					if (effects[slotIndex][6] == 1) {
						effects[slotIndex][8] = (short) (effects[slotIndex][8] * 97/100);
						effects[slotIndex][7] /= 2;
					}

					// Clamps y to baseY + focusIndex/2 minus spriteData[345] and stops the slot.
					if (effects[slotIndex][1] > baseY + focusIndex / 2	- MainMidlet.spriteData[345]) {
						effects[slotIndex][1] = (short) (baseY
								+ focusIndex / 2
								- MainMidlet.spriteData[345]);
						effects[slotIndex][7] = 0;
						effects[slotIndex][8] = 0;
					}
				}

				if (effectTag >= 13) {
					if (effects[slotIndex][1] > bandY2 && effects[slotIndex][6] == 0) {
						effects[slotIndex][6] = 1;
						effects[slotIndex][8] = (short) (4
								* barMaxLen
								* scaleDiv / scaleMul);					
										addSlot(effects[slotIndex][0]);
										MainMidlet.playMusic(21);
						if (effectTag == 20){
							addSlot((short) (effects[slotIndex][0]
							                                  + MainMidlet.spriteData[674]));
							addSlot((short) (effects[slotIndex][0]
							                                  + (MainMidlet.spriteData[674] << 1)));
							
						}
					}

					if (effects[slotIndex][6] == 0) {
						effects[slotIndex][8] += 60; // gravity
						effects[slotIndex][7] = (short) (effects[slotIndex][7] * 98/100); // drag force
					}

					if (effects[slotIndex][6] == 1) {
						effects[slotIndex][8] = (short) (effects[slotIndex][8] * 97/100);

						if (effectTag == 16	|| effectTag == 17)
							effects[slotIndex][8] = (short) (effects[slotIndex][8] * 98/100);

						if (effectTag == 18 && effects[slotIndex][5] <= 60)
							effects[slotIndex][7] = (short) (effects[slotIndex][7] * 97/100);
						else
							effects[slotIndex][7] = (short) (effects[slotIndex][7] * 7/10);

						// Tag 19 in phase 1 rises while lifetime is 9 to 4 and drops again for 3
						// to 1.
						if (effectTag == 19) {
							if (effects[slotIndex][5] < 10 && effects[slotIndex][5] > 3)
								effects[slotIndex][8] -= 40;
							if (effects[slotIndex][5] < 4 && effects[slotIndex][5] > 0)
								effects[slotIndex][8] += 50;
						}

					}

					// Tag 18 relaunches four frames after each pulse, at lifetime 56, 36 and 16;
					// only at 36 does vy point up.
					if (effects[slotIndex][6] == 2
						&& effectTag == 18
						&& effects[slotIndex][5] % 20 == 16) {
								
						effects[slotIndex][6] = 1;

						effects[slotIndex][7] = (short) (MainMidlet.randomInt(400) - 200);
						effects[slotIndex][8] = 150;

						if (effects[slotIndex][5] / 20 == 1)
							effects[slotIndex][8] =	(short) -effects[slotIndex][8];

						// At 56, two more tag-18 effects are spawned 5 units to either side.
						if (effects[slotIndex][5] == 56) {
							// add two new
							addEffect(effectTag, (byte) -99,	(short) (effects[slotIndex][0] + 5),
								effects[slotIndex][1]); // -0x63
							addEffect(effectTag, (byte) -99,	(short) (effects[slotIndex][0] - 5),
							effects[slotIndex][1]); // -0x63
						}
					}

					// The record index is (tag + 23) * 10 + 5, so tag 17 reads spriteData[405].
					if (effects[slotIndex][1] > baseY + focusIndex / 2
						- MainMidlet.spriteData[(effectTag + 40 - 17) * 10 + 5]){
								effects[slotIndex][1] = (short) (baseY
										+ focusIndex / 2
										- MainMidlet.spriteData[(effectTag + 40 - 17) * 10 + 5]);
								effects[slotIndex][7] = 0;
								effects[slotIndex][8] = 0;
					}
				}
			}
		}
	}
}
