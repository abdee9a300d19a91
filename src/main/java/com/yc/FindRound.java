/*
 * Finds a grid path with an A*-style search from a start cell to an end cell over a blocking map.
 * startInit resets every node, seeds the open list with a fresh start node and runs searchPath.
 * searchPath expands the current node through the direction template, and result then walks father
 * links back from the end cell into Result. Bit 0 of each nMAP cell marks it blocked; setMap and
 * setMapInit set that bit and only setClearMap clears it, so blocking carries over between
 * searches. Grids are indexed [row][column], that is [y][x].
 */
package com.yc;

import java.lang.reflect.Array;
import java.util.Vector;

public class FindRound
{ 
	 Vector C_drawObjs;
	 Node current;
	 // 开始点,结束点
     short _x1, _y1, _x2, _y2;
     // 地图存放的结构和寻径地图的存放结构
     protected Node[][] _node;
     /**
      * Blocking map indexed [y][x]; only bit 0 is read, and 1 means the cell cannot be entered.
      */
     protected int[][] nMAP;
     // 方向模板
     protected short[][] nMDir;
     /**
      * open holds nodes awaiting expansion and close the expanded ones. Result holds the path as
      * short[]{x, y} steps, from the first step after the start cell through to the target.
      */
     Vector open, close, Result;
	 protected Games find;
    
     public FindRound(Games obj, short startx, short starty, short endx, short endy,short[][] dir, int mapwidth, int mapheight)
     {
         // 找寻起点和结束点
         _x1 = startx;
         _y1 = starty;
         _x2 = endx;
         _y2 = endy;
         find = obj;
         // 方向模板
         nMDir =dir;
         // 寻径地图
         nMAP = new int[mapheight][mapwidth];
         open = new Vector(10);
         close = new Vector(10);
         Result = new Vector();
         // One reusable node per cell, sized from nMAP, so mapheight must be positive or nMAP[0]
         // fails. The constructor's start node is not put in open; startInit replaces it and seeds
         // the list.
         _node = new Node[nMAP.length][nMAP[0].length];
         // 初始化所有节点
         for (int i = 0; i < nMAP.length; i++)
         {
             for (short j = 0; j < nMAP[0].length; j++)
             {
                 _node[i][j] = new Node(null,j,(short)i);
             }
         }
         // 初始化起点
         current = new Node(null, startx, starty);
     }
     /**
      * Only the front is compared. A node goes first when its f is no greater than the front's f,
      * otherwise to the back, so getLowestNode takes the front and the rest of the vector is not
      * kept ordered.
      */
     private void addOpenNode(Node n)
     {
         n.in = 1;
         if (open.size() == 0)
         {
             open.addElement(n);
         }
         else if (n.f <= ((Node)open.elementAt(0)).f)
         {
             open.insertElementAt(n, 0);
         }
         else
         {
             open.addElement(n);
         }
     }
     private Node getLowestNode()
     {
         if (open.size() == 0)
         {
             return null;
         }
         return (Node)open.elementAt(0);
     }
     // 设置FGH
     private void setFHG(Node n)
     {
        // h is the Manhattan distance to the target. A node at (3,4) with target (6,2) and a
        // father with g 2 gets h 5, g 3, f 8. father must be set before this call.
        int h=Math.abs(Math.abs(n.x - _x2) + Math.abs(n.y-_y2));
        n.g = n.father.g + 1;
        n.f = n.g + h;
     }

     /**
      * true drops every reference, so the object cannot search again; false only empties the three
      * lists and shrinks their storage, keeping the grids for reuse.
      */
     void release(boolean del)
     {
    	 if(del){
    		 open = null;
    	     close = null;
    	     Result = null;
    	     _node = null;
    	     current = null;
    	     nMDir = null;
    	     nMAP = null;
    	 }else{
    		 open.removeAllElements();
    		 open.trimToSize();
    		 close.removeAllElements();
    		 close.trimToSize();
    		 Result.removeAllElements();
    		 Result.trimToSize();
    	 }
    	
     }
     // 寻径成功,回溯路径
     void result()
     {
    	 // The end cell's grid node is closed only when searchPath reached it, so any other state
    	 // leaves Result empty. The walk stops at the fresh start node, whose father is null, so
    	 // the start cell is left out. Steps are prepended, so they come out start-first.
    	 Node n = _node[_y2][_x2];
         // 有最终的点,才搜索成功
         if (_node[_y2][_x2].in == 2)
         {
             while (n.father != null)
             {
            	 Result.insertElementAt(new short[]{n.x,n.y}, 0);
                 n = n.father;
             }
         }
     }
     // 寻径
     public void searchPath()
     {
    	 // Each pass expands current, closes it and takes the front of open as the next current.
    	 // The loop ends on reaching the end cell, or returns early when open runs empty.
    	 while (current.x != _x2 || current.y != _y2)
         {
            // 对各方向的点进行操作
            for (int i = 0; i < nMDir.length; i++)
            {
                // 得到该方向处理的点的坐标值
                short priorTx = (short)(nMDir[i][0] + current.x);
                short priorTy = (short)(nMDir[i][1] + current.y);
                // 排除非法的坐标值,并且排除自身的点
                if ( priorTx < 0 || priorTx >= nMAP[0].length || priorTy < 0 ||
                    priorTy >= nMAP.length || (priorTx == current.x && priorTy == current.y) )
                {
                   continue;
                }
                // Bit 0 set marks a blocked cell.
                if ( (nMAP[priorTy][priorTx] >> 0 & 0x1) == 1 )
                {
                   continue;
                }
                // 得到周围的一个点
                Node priorNode = _node[priorTy][priorTx];
                // 如果这个点是在关闭列表中跳过下一个
                if ( priorNode.in == 2 )
                {
                   continue;
                }
                else if ( priorNode.in == 0 )
                {
                   // Unvisited: current becomes its parent and it gets its first cost.
                   priorNode.in = 1;
                   priorNode.father = current;
                   setFHG(priorNode);
                   // 插入open中
                   addOpenNode(priorNode);
                }
                else
                {
                   // Already open: current is tried as the parent. If that raises f, the old
                   // parent and cost are restored; otherwise the node is removed and re-added so
                   // it can reach the front.
                   Node oldfather = priorNode.father;
                   priorNode.father = current;
                   int oldf = priorNode.f;
                   setFHG(priorNode);
                   if ( priorNode.f > oldf )
                   {
                      priorNode.father = oldfather;
                      setFHG(priorNode);
                      continue;
                   }
                   else
                   {
                      open.removeElement(priorNode);
                      addOpenNode(priorNode);
                   }
                }
            }
            
            // 寻找到open中最小的点作为当前点
            open.removeElement(current);
            // current was the front of open and was just removed. With nothing left to explore,
            // the search gives up here without closing it.
            if (open.size() == 0)
            {
                return;
            }
            close.addElement(current);
            current.in = 2;
            Node f = getLowestNode();
            current = f;
         }
         // The loop exits before closing the end node, and result needs it closed (in == 2) to
         // backtrack.
         if (current.in != 2)
         {
            current.in = 2;
            close.addElement(current);
         }

     }
     
     void setClearMap(int tx,int ty)
     {
         this.nMAP[ty][tx] &= (~1);
     }
     
     void setMap(int tx,int ty)
     {
         this.nMAP[ty][tx] |= 1;
     }

     /**
      * Marks interior cells blocked from the game map; the outer rows and columns are left
      * untouched. The field is ((cell >> mapInfo[1]) & nMask[0]), doubled. A field of 0 always
      * blocks; a field of 3 gives 6 and blocks when mapItem[5] has any of its low four bits set.
      * nMAP must be at least as large as nGameMap.
      */
     void setMapInit( int[][] nGameMap)
     {
       int tempSortID;
       for ( int yy = 1; yy < nGameMap.length - 1; yy++ )
         for ( int xx = 1; xx < nGameMap[ 0 ].length - 1; xx++ )
         {
           tempSortID = ( ( nGameMap[ yy ][ xx ] >> find.mapInfo[1] ) & find.nMask[0]  ) << 1 ;
           if( tempSortID < 2 ) this.nMAP[ yy ][ xx ] |= 1;
           else
           if( ( find.mapItem[ tempSortID - 1 ] & 0x0F )!=0) this.nMAP[ yy ][ xx ] |= 1;
         }
     }
     
     /**
      * Clears the lists and resets each grid node's parent, coordinates and state, then searches
      * and backtracks. f and g are left stale, but setFHG overwrites them before they are read.
      * Afterwards Result holds the path or is empty.
      */
     void startInit(short startx, short starty, short endx, short endy, short[][] dir)
     {
    	 Result.removeAllElements();
         open.removeAllElements();
         close.removeAllElements();
    	 // 找寻起点和结束点
         _x1 = startx;
         _y1 = starty;
         _x2 = endx;
         _y2 = endy;
         // 方向模板
         nMDir = dir;
         // 重置所有节点
         for (short i = 0; i < nMAP.length; i++)
         {
             for (short j = 0; j < nMAP[0].length; j++)
             {
                 {
                	 _node[i][j].father = null;
                     _node[i][j].x = j;
                     _node[i][j].y = i;
                     _node[i][j].in = 0;
                 }
             }
         }
         // 初始化起点
         current = new Node(null, startx, starty);
         // Its maximal f ensures the first opened neighbour is placed ahead of it in open.
         current.f = Integer.MAX_VALUE;
         addOpenNode(current);
         searchPath();
         result();
     }
     /**
      * Per-cell search record. in is 0 when unvisited, 1 in open and 2 in close; f is g plus the
      * distance estimate, and father links back toward the start.
      */
     class Node
     {
         // 估价值,已走步数,所在列表,父节点
         int f = 0;
         int g = 0;
         short in = 0;
         Node father;
         // 坐标值
         short x = 0, y = 0;

         public Node(Node father, short x, short y)
         {
             this.father = father;
             this.x = x;
             this.y = y;
         }
     }
     
}
