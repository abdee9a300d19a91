/*
 * Game-side helpers that act on the Games instance and its display. They reuse and depth-order
 * magic objects, toggle the player's cross-map flight and collect dropped goods on landing, and
 * start skill actions and button prompts. They also roll item drops, count goods, spawn enemies
 * and set marker frames. magics stays in ascending nPelsPos[1] order because each magic from
 * Fin_CreatMagic passes through Fin_MagicInsert. downGoods holds each drop as short[5]: amount or
 * id, x, y, goods type and count; ObjDownGoods fills it and landing from flight drains it.
 */
package com.yc;

import com.obvator.thor5.GameActivity;

import java.util.Vector;

public class GamesData
{
   /**
    * True while the player is in flight; the method of the same name flips it at the end of each
    * call that does not return early.
    */
   static boolean FlyCrossMap = false;
   /**
    * Live magic objects sorted by nPelsPos[1]; entries whose nPos[3] is below zero are free for
    * reuse. The constructor does not create it, so it must be assigned before the magic methods
    * run.
    */
   protected Vector  magics;
   protected Vector<short[]> downGoods = new Vector<short[]>();
   protected byte[][] nGoodsXY;
   protected Games game;
   protected MainDisp disp;
   
   public GamesData(Games game)
   {
      // Grid offsets; only row 0, {0, 0}, is read, so drops land on the object's own cell.
      this.nGoodsXY = new byte[][]{{0, 0}, {0, 1}, {1, 0}, {0, -1}, {-1, 0}};
      this.game = game;
      this.disp = game.disp;
   }
   
   /**
    * Finds the index in game.nObjItem[1] whose speed word holds magic in bits 4 to 9, falling back
    * to index 0 when none matches. The first free magic is taken out of the list, rebuilt with
    * that object's frames and speed, and re-inserted so its new y keeps the order. With no free
    * one, a new Magic is built. Either way Fin_MagicInsert leaves it out if setBullet leaves
    * nPos[3] below zero.
    */
   protected void Fin_CreatMagic( int x, int y, int dir, int magic, int nID, XObj OB )
   {
      int nMagicID = 0;
      for( int i = 0; i < game.nObjItem[1].length; i++ )
      {
         int idObj = game.nObjItem[1][i];
         int nSpeed = disp.nObjSpeed[idObj];
         if( ( nSpeed >> 4 & 63 ) == magic )
         {
            nMagicID = i;
            break;
         }
      }
      boolean nEnough = false;
      for( int index = 0; index < magics.size(); )
      {
         Magic mag = (Magic)magics.elementAt( index );
         if( mag.nPos[3] < 0 )
         {
            magics.removeElementAt( index );
            nEnough = true;
            int id = game.nObjItem[1][nMagicID];
            short[][] nDraw = (short[][])disp.nObjPos[id];
            int nSpeed = disp.nObjSpeed[id];
            mag.setBullet( x, y, nDraw, nSpeed, magic, dir, nID, OB, index );
            Fin_MagicInsert( mag, true );
            break;
         }
         index++;
      }
      if( !nEnough )
      {
         Magic magobj = new Magic( game );
         int id = game.nObjItem[1][nMagicID];
         short[][] nDraw = (short[][])disp.nObjPos[id];
         int nSpeed = disp.nObjSpeed[id];
         // Unlike the reuse path, which passes the object's former list index, a new magic gets
         // magics.size() + 1 as its last argument.
         magobj.setBullet( x, y, nDraw, nSpeed, magic, dir, nID, OB, magics.size() + 1 );
         Fin_MagicInsert( magobj, true );
      }
   }

   /**
    * Starts flight with action 12 when the flag is false; otherwise tries to land. It returns at
    * once, with the flag unchanged, when disp.cannotFly() holds while not flying, or when the
    * player's byte 10 is anything but 0, 1, 11 or 12.
    */
   public void FlyCrossMap(byte dir)
   {
       if((disp.cannotFly()&&!GamesData.FlyCrossMap)||
               (game.player.nByteData[10]!=0&&
               game.player.nByteData[10]!=1&&
               game.player.nByteData[10]!=11&&
               game.player.nByteData[10]!=12)||
                game.player.nByteData[10]==6||game.player.nByteData[10]==9)
         return;
     game.player.nByteData[ 6 ]=0;
     if(!GamesData.FlyCrossMap)
     {
         game.player.setAction(dir,dir, 12,false);
     }
     else
     {
         // The landing cell comes from the player's position shorts 0 and 1 and bytes 22 and 9.
         // passAble gets the size from bits 16 to 23 and 24 to 31 of nObjSpeed, and isKey is
         // raised only around that check and lowered on both exits.
         short[] np = game.getNewPos(game.player.nShortData[0],game.player.nShortData[1],game.player.nByteData[22],game.player.nByteData[9]);
         short nx = np[0];
         short ny = np[1];
         
         game.isKey = true;
         XObj obj=game.passAble( nx, ny, game.player.nObjSpeed>>16&0xFF, game.player.nObjSpeed>>24&0xFF, game.player, true, null, (byte)3);
         // A blocked landing returns before the flag flips, so the player stays in flight and can
         // try again.
         if(obj!=null)
         {
             game.isKey = false;
             return;
         }
         game.isKey = false;
         // Byte 22 is restored from byte 32 before the landing action 0 starts.
         game.player.nByteData[22]=game.player.nByteData[32];

         game.player.setAction(dir, dir, 0,false);
         // 拾取落点附近的物品
         for( int i = 0; i < downGoods.size(); i++)
         {
            // Each good is tested against a box reaching 7 each way from its point; a good at
            // (100, 50) gives {93, 43, 107, 57}.
            short[] C_Goods = (short[])downGoods.elementAt(i);
            short[] rectA = {(short)(C_Goods[ 1 ] - 7), (short)(C_Goods[ 2 ] - 7), (short)(C_Goods[ 1 ] + 7), (short)(C_Goods[ 2 ] + 7)};
            if( game.player.hitObj(rectA))
            {
               // Only goods that addObj accepts are removed. i-- keeps the element that slides
               // into slot i from being skipped.
               if( game.player.addObj( C_Goods[ 0 ], C_Goods[ 3 ], (C_Goods[ 4 ]), true))
                  downGoods.removeElementAt( i-- );
            }
         }
      }
      GamesData.FlyCrossMap = !GamesData.FlyCrossMap;
   }

   /**
    * Acts only when the player answers the attack and the target's byte 10 is 0, 1, 3, 4 or 7, and
    * then returns true even if no case below matches. The switch gives the target action _Skill[3]
    * + 5 for skill ids 9 to 29, so 13 gives 18; other ids leave its action unchanged.
    */
   public boolean Fin_UsedSkill(XObj _target, byte[] _Skill, byte _Dir, int _Button, int _Index)
   {
       boolean _handled = false;
       if( game.player.AnswerAttack() && (_target.nByteData[10] == 0||_target.nByteData[10] == 1||_target.nByteData[10] == 3||_target.nByteData[10] == 4||_target.nByteData[10] == 7))
       {
           game.SkillIndex = (byte)_Index;
           switch( _Skill[ 3 ] )
           {
              case 9:
                 _target.setAction(_Dir, _Dir, 14, false);
              break;
              case 10:
                 _target.setAction(_Dir, _Dir, 15, false);
              break;
              case 11:
                 _target.setAction(_Dir, _Dir, 16, false);
              break;
              case 12:
                 _target.setAction(_Dir, _Dir, 17, false);
              break;
              case 13:
                 _target.setAction(_Dir, _Dir, 18, false);
              break;
              case 14:
                 _target.setAction(_Dir, _Dir, 19, false);
              break;
              case 15:
                 _target.setAction(_Dir, _Dir, 20, false);
              break;
              case 16:
                 _target.setAction(_Dir, _Dir, 21, false);
              break;
              case 17:
                 _target.setAction(_Dir, _Dir, 22, false);
              break;
              case 18:
                 _target.setAction(_Dir, _Dir, 23, false);
              break;
              case 19:
                 _target.setAction(_Dir, _Dir, 24, false);
              break;
              case 20:
                 _target.setAction(_Dir, _Dir, 25, false);
              break;
              case 21:
                 _target.setAction(_Dir, _Dir, 26, false);
              break;
              case 22:
                 _target.setAction(_Dir, _Dir, 27, false);
              break;
              case 23:
                 _target.setAction(_Dir, _Dir, 28, false);
              break;
              case 24:
                 _target.setAction(_Dir, _Dir, 29, false);
              break;
              case 25:
                 _target.setAction(_Dir, _Dir, 30, false);
              break;
              case 26:
                 _target.setAction(_Dir, _Dir, 31, false);
              break;
              case 27:
                 _target.setAction(_Dir, _Dir, 32, false);
              break;
              case 28:
                 _target.setAction(_Dir, _Dir, 33, false);
              break;
              case 29:
                 _target.setAction(_Dir, _Dir, 34, false);
              break;
           }
           
          // Skill ids 13, 14, 20, 21, 27 and 28 with _Skill[1] of at least 5 drive a button chain
          // keyed on SkillIndex. Step 0 stores _Button as lastButton and sets SkillButtonTime to
          // 60. Step 1 needs _Skill[1] of 10 or more to store it as QTEButton with time 100. Step
          // 2, or a lower value at step 1, clears the chain; any other SkillIndex leaves it
          // unchanged.
          if (
             _Skill[ 1 ] >= 5
             && (_Skill[ 3 ] == 13 || _Skill[ 3 ] == 14||_Skill[ 3 ] == 20||_Skill[ 3 ] == 21||_Skill[ 3 ] == 27||_Skill[ 3 ] == 28)
          )

          {
            if( game.SkillIndex == 0 )
            {
               game.lastButton = ( byte )_Button;
               game.QTEButton = 0;
               game.SkillNum = _Skill;
               game.SkillButtonTime = 60;
               // Only buttons 1 to 3 light one prompt and clear the other two; any other value
               // leaves all three flags as they were.
               if( _Button == 1 )
               {
                  disp.QTEButton1 = true;
                  disp.QTEButton2 = false;
                  disp.QTEButton3 = false;
               }
               else if( _Button == 2 )
               {
                  disp.QTEButton2 = true;
                  disp.QTEButton1 = false;
                  disp.QTEButton3 = false;
               }
               else if( _Button == 3 )
               {
                  disp.QTEButton3 = true;
                  disp.QTEButton1 = false;
                  disp.QTEButton2 = false;
               }
            }
            else if( game.SkillIndex == 1 )
            {
               if( _Skill[ 1 ] >= 10 )
               {
                  game.lastButton = 0;
                  game.QTEButton = ( byte )_Button;
                  game.SkillNum = _Skill;
                  game.SkillButtonTime = 100;
                  if( _Button == 1 )
                  {
                     disp.QTEButton1 = true;
                     disp.QTEButton2 = false;
                     disp.QTEButton3 = false;
                  }
                  else if( _Button == 2 )
                  {
                     disp.QTEButton2 = true;
                     disp.QTEButton1 = false;
                     disp.QTEButton3 = false;
                  }
                  else if( _Button == 3 )
                  {
                     disp.QTEButton3 = true;
                     disp.QTEButton1 = false;
                     disp.QTEButton2 = false;
                  }
               }
               else
               {
                  game.lastButton = 0;
                  game.SkillNum = null;
                  game.SkillButtonTime = 0;
                  game.QTEButton = 0;
                  disp.QTEButton1 = false;
                  disp.QTEButton2 = false;
                  disp.QTEButton3 = false;
               }
            }
            else if( game.SkillIndex == 2 )
            {
               game.lastButton = 0;
               game.SkillNum = null;
               game.SkillButtonTime = 0;
               game.QTEButton = 0;
               disp.QTEButton1 = false;
               disp.QTEButton2 = false;
               disp.QTEButton3 = false;
            }
         }

         _handled = true;
      }
      return _handled;
   }
   
   
   /**
    * Skipped, returning false, when nPos[3] is below zero, or when nPos[11] is 0 and Initialize is
    * false. Otherwise it inserts by binary search on nPelsPos[1] so the list stays ascending. A y
    * at or below the first goes in front, and one at or above the last goes at the end.
    */
   public boolean Fin_MagicInsert(Magic mag, boolean Initialize)
   {
       boolean added = false;
       if (!(mag.nPos[11] == 0 && !Initialize) && mag.nPos[3] >= 0)
       {
           if (magics.size() == 0)
           {
               magics.addElement(mag);
           }
           else
           {
               // 按纵坐标二分插入
               int py = mag.nPelsPos[1];
               int bi = 0, ei = magics.size() - 1;
               int mi = (bi + ei) / 2;

               if (py <= ((Magic)magics.elementAt(bi)).nPelsPos[1])
               {
                   magics.insertElementAt(mag, bi);
               }
               else if (py < ((Magic)magics.elementAt(ei)).nPelsPos[1])
               {
                   // Keeps list[bi] below py and list[ei] above it until they are adjacent, or
                   // stops at an equal y, then inserts after bi. With ys 10, 20, 30, 40 and py 25,
                   // mi 1 moves bi to 1, mi 2 moves ei to 2, and the magic lands at index 2.
                   while (ei - bi > 1)
                   {
                       int py0 = ((Magic)magics.elementAt(mi)).nPelsPos[1];
                       if (py == py0)
                       {
                           bi = mi;
                           break;
                       }
                       else
                       {
                           if (py > py0)
                           {
                               bi = mi;
                           }
                           else
                           {
                               ei = mi;
                           }
                           mi = (bi + ei) / 2;
                       }
                   }
                   magics.insertElementAt(mag, bi + 1);
               }
               else
               {
                   magics.insertElementAt(mag, ei + 1);
               }

           }
           added = true;
       }
       return added;
   }


   /**
    * Always returns 0, whatever the id.
    */
   byte SkillType(byte id)
   {
      return 0;
   }
   

   /**
    * Rolls up to six drop slots for object o and queues each success in downGoods, stopping once
    * totalNum drops exist: 5, or 6 when the player's nSkill[40][1] is 4. For slot i the kind is
    * o.nByteData[49 + i], the chance o.nByteData[14 + i] and the value o.nShortData[15 + i]. The
    * roll is reduced by getTalentValue for entry 40, so a larger talent makes a drop more likely.
    */
   void ObjDownGoods(XObj o)
   {
      final byte downtime = 6;
      byte total = 0;
      byte totalNum = 5;
      if(game.player.nSkill[40][1]==4)
      {
          totalNum = 6;
      }
      short[] C_nTempShort = new short[ 2 ];
      for(int i = 0;i < downtime;i++)
      {
         if( total >= totalNum )
            return;
         int rand = game.getRand(100);
         rand = rand - game.getTalentValue(40,game.player.nSkill[40][1], 0);
         int px = (short)o.nByteData[ 0 ] + nGoodsXY[0][0];
         int py = (short)o.nByteData[ 1 ] + nGoodsXY[0][1];
         short[] C_Goods = new short[5];
         byte GoodsNum = 1;
         // A continue inside a case moves to the next slot without counting or adding it; kind 9
         // never drops.
         switch( o.nByteData[ i+49 ] )
         {
            case 0:
               if( rand < o.nByteData[i + 14] && o.nShortData[i + 15] > 0 )
               {
                  C_Goods[ 3 ] = 4;
                  // rand2 = getRand(31) - 15 shifts the amount by rand2 percent. Value 200 with
                  // rand2 -10 gives 200 + 200 * -10 / 100 = 180, doubled to 360 when isPayForGold
                  // is set.
                  int rand2 = game.getRand( 15 * 2 + 1 ) - 15;
                  if(GameActivity.isPayForGold){
                      C_Goods[ 0 ] =
                          (short)((o.nShortData[ i + 15 ] + ( o.nShortData[ i + 15 ] * rand2 / 100 ))*2);
                  } else {
                      C_Goods[ 0 ] =
                          (short)(o.nShortData[ i + 15 ] + ( o.nShortData[ i + 15 ] * rand2 / 100 ));
                  }
               }
               else
                  continue;
            break;
            case 1:
               // Kinds 1 to 4 accept a value of zero, while kinds 0 and 5 need it positive. Here
               // the value is stored directly in entry 0, and kinds 2 to 4 get a count of
               // getRand(3) + 1.
               if( rand < o.nByteData[i + 14] && ( o.nShortData[i + 15] >= 0 ) )
               {
                  C_Goods[ 3 ] = 0;
                  C_Goods[ 0 ] = (short)o.nShortData[i + 15];
               }
               else
                  continue;
            break;
            case 2:
               if( rand < o.nByteData[i + 14] && ( o.nShortData[i + 15] >= 0 ) )
               {
                  C_Goods[ 3 ] = 5;
                  GoodsNum = (byte)( (byte)game.getRand( 3 ) + 1 );
                  C_Goods[ 0 ] = (short)o.nShortData[i + 15];
               }
               else
                  continue;
            break;
            case 3:
               if( rand < o.nByteData[i + 14] && ( o.nShortData[i + 15] >= 0 ) )
               {
                  C_Goods[ 3 ] = 6;
                  GoodsNum = (byte)( (byte)game.getRand( 3 ) + 1 );
                  C_Goods[ 0 ] = (short)o.nShortData[i + 15];
               }
               else
                  continue;
            break;
            case 4:
               if( rand < o.nByteData[i + 14] && ( o.nShortData[i + 15] >= 0 ) )
               {
                  C_Goods[ 3 ] = 7;
                  GoodsNum = (byte)( (byte)game.getRand( 3 ) + 1 );
                  C_Goods[ 0 ] = (short)o.nShortData[i + 15];
               }
               else
                  continue;
            break;
            case 5:
               if( rand < o.nByteData[i + 14] && ( o.nShortData[i + 15] > 0 ) )
               {
                  C_Goods[ 3 ] = 8;
                  int rand2 = game.getRand( 15 * 2 + 1 ) - 15;
                  C_Goods[ 0 ] =
                     (short)(o.nShortData[ i + 15 ] + ( o.nShortData[ i + 15 ] * rand2 / 100 ));
               }
               else
                  continue;
            break;
            case 9:
               continue;
         }
         total++;
         // C_nTempShort is reused scratch; gridToPos turns the grid cell into the position stored
         // in entries 1 and 2.
         game.gridToPos(px, py, C_nTempShort );
         C_Goods[ 1 ] = C_nTempShort[ 0 ];
         C_Goods[ 2 ] = C_nTempShort[ 1 ];
         C_Goods[ 4 ] = GoodsNum;
         downGoods.addElement( C_Goods );
      }

   }

   /**
    * Adjusts the player's nCurrentTotal for a change of num. For types above 8, adding counts only
    * when nArrayGoods[id][2] is 0 or less, and removing only when the amount would fall to zero or
    * below, as with holding 3 and num -3. Types 8 or less count every change, and a num of 0
    * counts as a removal. Beyond nGoodsTotal the count is clamped and false is returned, unless
    * changeitem is set.
    */
   boolean GoodsCounter(int id, int type, int num, boolean changeitem)
   {
      if( type > 8 )
      {
         if( num > 0 )
         {
            if( game.player.nArrayGoods[ id ][ 2 ] <= 0 )
               game.player.nCurrentTotal++;
         }
         else if( num < 0 )
         {
            if( game.player.nArrayGoods[ id ][ 2 ] + num <= 0 )
               game.player.nCurrentTotal--;
         }
      }
      else
      {
         if( num > 0 )
            game.player.nCurrentTotal++;
         else
            game.player.nCurrentTotal--;
      }
      if( game.player.nCurrentTotal > game.player.nGoodsTotal && !changeitem)
      {
         game.player.nCurrentTotal = game.player.nGoodsTotal;
         return false;
      }
      return true;
   }

   /**
    * Looks up the object whose speed bits 4 to 9 equal id, using index 0 if none, builds an XObj
    * from its frames and speed at posx, posy, and appends it to game.npcs. Byte 8 keeps triId,
    * which EventTask matches against iTask, and byte 13 keeps nclass. The enemy starts at level 1
    * with action 0 facing its byte 11, and bits 0 and 1 of bUpdate are raised.
    */
   void createEnemy(int id,int triId,int nclass, int posx, int posy, int title)
	{
	   XObj objT= new XObj(game);
	   int nTempID = 0;
		for(int i = 0; i < game.nObjItem[1].length;i++)
		{
		   int idObj = (int)game.nObjItem[1][i];
		   if(((game.disp.nObjSpeed[idObj]>>4)&0x3f) == id)
		   {
		      nTempID = i;
		      break;
			}
	   }
		int idObj = (int)game.nObjItem[1][nTempID];
		int nSpeed = disp.nObjSpeed[idObj];
		short[][] nDraw = (short[][])disp.nObjPos[idObj];
       if(nDraw==null)
       {
           objT.init(false);
       }
       else
       {
          objT.init(true);
       }
	   objT.setData( posx, posy, nDraw, nSpeed, 0, idObj );
	   game.npcs.addElement(objT);
	   objT.nByteData[8] = (byte)triId;
		objT.nByteData[ 13 ] = (byte)nclass;
		objT.setLevel(1, title, 0,false);
		objT.setAction(objT.nByteData[11],objT.nByteData[11],0,false);
		game.bUpdate |= 3;
	}

   /**
    * Only iType 0 is handled. iTask 1 targets the player; any other value targets every NPC with
    * draw data whose byte 8 equals iTask. iValue 5 clears nMagicPos; any other value takes entry
    * iValue of the frames of the object whose speed field is 53, or of index 0 if none matches.
    */
   void EventTask(XObj obj, int iType, int iTask, int iValue, int icheck)
   {
      switch(iType)
      {
         case 0:
            if(iTask==1)
            {
               if(iValue==5)
               {
                  game.player.nMagicPos=null;
               }
               else
               {
                  int nBiaoJiID = 0;
                  for(int i = 0; i < game.nObjItem[1].length;i++)
                  {
                     int idObj = (int)game.nObjItem[1][i];
                     int nSpeed = game.disp.nObjSpeed[idObj];
                     if(((nSpeed>>4)&0x3f) == 53)
                     {
                        nBiaoJiID = i;
                        break;
                     }
                  }
                  game.player.nMagicPos = game.disp.nObjPos[game.nObjItem[1][nBiaoJiID]][iValue];
               }
            }
            else
            {
               for( int a = 0; a < game.npcs.size(); a++ )
               {
                  XObj npc = (XObj)game.npcs.elementAt(a);
                  if(npc.nDrawPos!=null)
                  {
                     if(npc.nByteData[8]==iTask)
                     {
                        if(iValue==5)
                        {
                           npc.nMagicPos=null;
                        }
                        else
                        {
                           int nBiaoJiID = 0;
                           for(int i = 0; i < game.nObjItem[1].length;i++)
                           {
                              int idObj = (int)game.nObjItem[1][i];
                              int nSpeed = game.disp.nObjSpeed[idObj];
                              if(((nSpeed>>4)&0x3f) == 53)
                              {
                                 nBiaoJiID = i;
                                 break;
                              }
                           }
                           npc.nMagicPos = game.disp.nObjPos[game.nObjItem[1][nBiaoJiID]][iValue];
                        }
                     }
                  }
               }
            }
            break;
      }
   }
}
